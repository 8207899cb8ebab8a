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
 * A popup menu of options under an anchor view: entries with an icon and a text (checkable ones
 * with j, plain or red ones with c) and separators (k). A click runs the entry's action and closes
 * the menu. Z shows it, u dismisses it.
 */
public class m60 {
    public final BaseFragment fragment;
    public final View anchor;
    public final LinearLayout layout;
    public final ArrayList<TextView> items = new ArrayList<>();
    /** Q: checked entries show a check mark; U: a touch outside closes the menu. */
    public boolean Q, U;
    /** u: compact entries; v: the menu shows above the anchor. */
    public boolean u, v;
    /** s: the menu's gravity against the anchor. */
    public int s = Gravity.START;
    public PopupWindow m;
    public float offsetX, offsetY;

    public m60(BaseFragment fragment, View anchor) {
        this.fragment = fragment;
        this.anchor = anchor;
        layout = new LinearLayout(anchor.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
    }

    public static m60 H(BaseFragment fragment, View anchor) {
        return new m60(fragment, anchor);
    }

    /** Adds a checkable entry. */
    public m60 j(boolean checked, int icon, Object unused, CharSequence text, Runnable action) {
        TextView item = add(icon, text, action, false);
        item.setSelected(checked);
        if (checked && Q) {
            item.setText("\u2713 " + text);
        }
        return this;
    }

    /** Adds an entry; a red one is for removing. */
    public m60 c(int icon, CharSequence text, Runnable action, boolean red) {
        add(icon, text, action, red);
        return this;
    }

    /** Adds a separator. */
    public m60 k() {
        View line = new View(layout.getContext());
        line.setBackgroundColor(0xffe0e0e0);
        layout.addView(line, new LinearLayout.LayoutParams(-1, AndroidUtilities.dp(1)));
        return this;
    }

    /** Moves the menu by the offsets, in px. */
    public m60 a0(float dx, float dy) {
        offsetX = dx;
        offsetY = dy;
        return this;
    }

    private TextView add(int icon, CharSequence text, Runnable action, boolean red) {
        TextView item = new TextView(layout.getContext());
        item.setText(text);
        item.setTextColor(red ? 0xffe53935 : 0xff222222);
        item.setGravity(Gravity.CENTER_VERTICAL);
        int pad = AndroidUtilities.dp(u ? 12 : 18);
        item.setPadding(pad, 0, pad, 0);
        if (icon != 0) {
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
            item.setCompoundDrawablePadding(AndroidUtilities.dp(12));
        }
        item.setOnClickListener(v -> {
            u();
            if (action != null) {
                action.run();
            }
        });
        items.add(item);
        layout.addView(item, new LinearLayout.LayoutParams(-1, AndroidUtilities.dp(u ? 40 : 48)));
        return item;
    }

    /** Shows the menu. */
    public void Z() {
        m = new PopupWindow(layout, -2, -2, false);
        m.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        m.setOutsideTouchable(U);
        if (anchor.getWindowToken() != null) {
            m.showAsDropDown(anchor, (int) offsetX, (int) offsetY, s);
        }
    }

    /** Measures the menu again and updates the shown window. */
    public void s() {
        if (m != null && m.isShowing()) {
            layout.requestLayout();
            m.update();
        }
    }

    /** Dismisses the menu. */
    public void u() {
        if (m != null) {
            m.dismiss();
        }
    }

    public boolean isShowing() {
        return m != null && m.isShowing();
    }
}
