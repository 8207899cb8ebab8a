package handlers;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;

import org.telegram.messenger.MessagesController;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.BlockListView;

import java.util.ArrayList;

import app.sharetheme.DocumentAvatarView;
import app.sharetheme.HighlightRenderer;
import app.sharetheme.HostHolder;
import app.sharetheme.ScrollFrame;
import app.sharetheme.ThemePreviewView;

/**
 * A tap on an emoji of the share screen's picker (kind 21): the emoji joins the preview's picks,
 * goes first in the recent ids ("qrAppliedEmoji", shown at the next reload) and its cell flashes.
 */
public class GridItemClickListener implements BlockListView.OnItemClickListener {
    public final HostHolder holder;
    public final int kind;

    public GridItemClickListener(HostHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onItemClick(View view, int position) {
        ScrollFrame panel = holder.host.themePanel;
        ThemePreviewView preview = holder.host.qrView;
        TLRPC.Document document = view instanceof DocumentAvatarView ? ((DocumentAvatarView) view).document : null;
        if (document == null || document.id == 0 || panel == null || preview == null) {
            return;
        }
        String key = "c:" + document.id;
        if (!preview.picks.contains(key)) {
            preview.picks.add(key);
            preview.updateSelection();
            preview.saveSelection();
        }
        ArrayList recent = panel.getRecentIds();
        Long id = document.id;
        recent.remove(id);
        recent.add(0, id);
        MessagesController.getInstance(panel.accountId).preferences.edit().putString("qrAppliedEmoji", TextUtils.join(",", recent)).apply();
        panel.recentDirty = true;
        // The highlight rises over 150 ms, then fades over 300 ms; the grid redraws meanwhile.
        HighlightRenderer background = holder.host.themePanelBackground;
        if (background != null) {
            long now = HighlightRenderer.currentTime();
            background.highlightTimes.put(key, new float[] {now, now + 150});
            ValueAnimator redraw = ValueAnimator.ofFloat(0, 1).setDuration(450);
            redraw.addUpdateListener(animation -> panel.grid.invalidate());
            redraw.start();
        }
    }
}
