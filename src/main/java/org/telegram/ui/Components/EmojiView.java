/*
 * Builds a fixed panel: an eight-column grid with one cell for each EMOJI string and one for each
 * CUSTOM id, then a bar with trending, settings and backspace keys. Each click goes to the
 * matching delegate method and is ignored while no delegate is set. setVisibility also reports
 * real changes of visibility to the delegate.
 */
package org.telegram.ui.Components;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;

/**
 * The emoji panel: a grid of emoji and custom emoji, a backspace key, and buttons to the sticker
 * screens. Every pick goes to the delegate; showing or hiding the panel tells it too.
 */
public class EmojiView extends FrameLayout {
    /**
     * These eight strings exactly fill the grid's first row of eight columns.
     */
    public static final String[] EMOJI = {"\ud83d\ude00", "\ud83d\ude02", "\ud83d\ude0d", "\ud83d\udc4d", "\ud83d\ude4f", "\u2764\ufe0f", "\ud83d\udd25", "\ud83c\udf89"};
    /** Custom emoji ids of the panel's custom row. */
    public static final long[] CUSTOM = {5368324170671202286L, 5370870893004203704L};
    public final BaseFragment fragment;
    /** Whether the panel shows its sticker tab. */
    public boolean y2 = true;
    public EmojiViewDelegate delegate;
    public final GridLayout grid;
    public final TextView backspaceButton;
    public final TextView settingsButton;
    public final TextView trendingButton;

    public EmojiView(BaseFragment fragment, boolean needAnimatedEmoji, boolean needStickers, boolean needGif, Activity activity, boolean needSearch, Object chatFull, ViewGroup parent, boolean shouldDrawBackground, Theme.ResourcesProvider resourcesProvider, boolean frozen, boolean forCustomize) {
        super(activity);
        this.fragment = fragment;
        setBackgroundColor(0xfff2f2f2);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        grid = new GridLayout(activity);
        // Cells flow left to right, so the custom cells start the second row.
        grid.setColumnCount(8);
        for (String emoji : EMOJI) {
            TextView cell = cell(activity, emoji);
            cell.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.onEmojiSelected(emoji);
                }
            });
            grid.addView(cell);
        }
        for (long id : CUSTOM) {
            // Every custom cell shows the same label, whatever its id.
            TextView cell = cell(activity, "\u2b50");
            cell.setOnClickListener(v -> {
                if (delegate != null) {
                    // Only the id is passed; the document and emoticon are null and isRecent is
                    // false, so the delegate has to find the emoji from the id.
                    delegate.onCustomEmojiSelected(id, null, null, false);
                }
            });
            grid.addView(cell);
        }
        column.addView(grid);
        LinearLayout bar = new LinearLayout(activity);
        trendingButton = cell(activity, "\ud83d\udcc8");
        trendingButton.setOnClickListener(v -> {
            if (delegate != null) {
                // A new empty list is passed each time, so the receiving screen gets no sets from
                // here.
                delegate.onShowStickerSets(new ArrayList<>());
            }
        });
        settingsButton = cell(activity, "\u2699");
        settingsButton.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onStickersSettingsClick();
            }
        });
        backspaceButton = cell(activity, "\u232b");
        backspaceButton.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onBackspace();
            }
        });
        bar.addView(trendingButton);
        bar.addView(settingsButton);
        bar.addView(backspaceButton);
        column.addView(bar);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * The shared look of all cells and bar keys: 24sp centred text in a square of at least 44dp.
     */
    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setMinimumWidth(AndroidUtilities.dp(44));
        view.setMinimumHeight(AndroidUtilities.dp(44));
        return view;
    }

    public void setDelegate(EmojiViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setVisibility(int visibility) {
        // Read before super changes it, so repeated calls with the same value notify nothing.
        boolean changed = visibility != getVisibility();
        super.setVisibility(visibility);
        if (changed && delegate != null) {
            // Only VISIBLE maps to 1. INVISIBLE and GONE both send 0, so going from INVISIBLE to
            // GONE reports 0 a second time.
            delegate.onVisibilityChanged(visibility == VISIBLE ? 1 : 0);
        }
    }
}
