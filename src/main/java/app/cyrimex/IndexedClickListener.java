package app.cyrimex;

import android.view.View;

import com.owpengram.messenger.R;

import org.telegram.messenger.LocaleController;

import app.sharetheme.ThemeCardView;
import app.sharetheme.ThemePreviewView;

/** A click on a view, handled by kind: 22 is the badge of an emoji pack's header, shown to users without Premium. */
public final class IndexedClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public IndexedClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 22) {
            ThemePreviewView preview = ((ThemeCardView) owner).owner.host.qrView;
            if (preview != null) {
                preview.showBulletin(R.drawable.emoji_tabs_faves, LocaleController.getString(R.string.EmojiPackPremium, null), null);
            }
        }
    }
}
