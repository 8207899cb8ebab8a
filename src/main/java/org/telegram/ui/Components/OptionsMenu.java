package org.telegram.ui.Components;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.ActionBar.BaseFragment;

/**
 * A popup menu of options under an anchor view: entries with an icon and a text (checkable, plain
 * or red ones) and separators. A click runs the entry's action and closes the menu.
 */
public class OptionsMenu {
    public final BaseFragment fragment;
    public final View anchor;
    public final LinearLayout layout;
    public final ArrayList<TextView> items = new ArrayList<>();
    /** Whether checked entries show a check mark; whether a touch outside closes the menu. */
    public boolean checkMarks, outsideTouchable;
    /** compact: compact entries; v: the menu shows above the anchor. */
    public boolean compact, v;
    /** The menu's gravity against the anchor. */
    public int gravity = Gravity.START;
    public PopupWindow window;
    public float offsetX, offsetY;

    public OptionsMenu(BaseFragment fragment, View anchor) {
        this.fragment = fragment;
        this.anchor = anchor;
        layout = new LinearLayout(anchor.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
    }

    public static OptionsMenu create(BaseFragment fragment, View anchor) {
        return new OptionsMenu(fragment, anchor);
    }

    /** Adds a checkable entry. */
    public OptionsMenu addChecked(boolean checked, int icon, Object unused, CharSequence text, Runnable action) {
        TextView item = addItem(icon, text, action, false);
        item.setSelected(checked);
        if (checked && checkMarks) {
            item.setText("\u2713 " + text);
        }
        return this;
    }

    /** Adds an entry; a red one is for removing. */
    public OptionsMenu add(int icon, CharSequence text, Runnable action, boolean red) {
        addItem(icon, text, action, red);
        return this;
    }

    /** Adds a separator. */
    public OptionsMenu addSeparator() {
        View line = new View(layout.getContext());
        line.setBackgroundColor(0xffe0e0e0);
        layout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(1)));
        return this;
    }

    /** Moves the menu by the offsets, in px. */
    public OptionsMenu translate(float dx, float dy) {
        offsetX = dx;
        offsetY = dy;
        return this;
    }

    private TextView addItem(int icon, CharSequence text, Runnable action, boolean red) {
        TextView item = new TextView(layout.getContext());
        item.setText(text);
        item.setTextColor(red ? 0xffe53935 : 0xff222222);
        item.setGravity(Gravity.CENTER_VERTICAL);
        int pad = AndroidUtilities.dp(compact ? 12 : 18);
        item.setPadding(pad, 0, pad, 0);
        if (icon != 0) {
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
            item.setCompoundDrawablePadding(AndroidUtilities.dp(12));
        }
        item.setOnClickListener(v -> {
            dismiss();
            if (action != null) {
                action.run();
            }
        });
        items.add(item);
        layout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(compact ? 40 : 48)));
        return item;
    }

    /** Shows the menu. */
    public void show() {
        window = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(outsideTouchable);
        if (anchor.getWindowToken() != null) {
            window.showAsDropDown(anchor, (int) offsetX, (int) offsetY, gravity);
        }
    }

    /** Measures the menu again and updates the shown window. */
    public void update() {
        if (window != null && window.isShowing()) {
            layout.requestLayout();
            window.update();
        }
    }

    /** Dismisses the menu. */
    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }
}
