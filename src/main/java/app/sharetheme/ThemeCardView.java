/*
 * Builds one row: a bold, single-line title laid over the whole frame and a rounded, translucent
 * button pinned to the right edge whose clicks go to an IndexedClickListener created with this
 * view and index 22.
 */
package app.sharetheme;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import layout.LayoutHelper;

import app.cyrimex.IndexedClickListener;

import org.telegram.messenger.LocaleController;
import org.telegram.messenger.AndroidUtilities;

/**
 * Row combining a title {@link TextView} on the left with a rounded
 * action button on the right.
 */
public final class ThemeCardView extends FrameLayout {

    public final TextView buttonView;
    /**
     * Holds the ScrollFrame passed to the constructor; only its headerColor is read here, and only
     * once.
     */
    public final ScrollFrame owner;
    public final TextView titleView;

    public ThemeCardView(ScrollFrame scrollFrame, android.content.Context context) {
        super(context);
        owner = scrollFrame;

        titleView = new android.widget.TextView(context);
        // The owner's headerColor is read once here, so later changes to it do not reach this title.
        titleView.setTextColor(scrollFrame.headerColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        titleView.setTypeface(AndroidUtilities.bold());
        titleView.setSingleLine();
        // Long titles are cut with an ellipsis at the end instead of wrapping, because the row is
        // kept to one line.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleView, LayoutHelper.createFrame(-1, -1f, Gravity.LEFT | Gravity.TOP, 15f, 8f, 15f, 0f));

        buttonView = new android.widget.TextView(context);
        buttonView.setTextColor(0xffffffff);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        buttonView.setTypeface(AndroidUtilities.bold());
        buttonView.setGravity(Gravity.CENTER);
        // The button's width wraps its text, so the 10dp of padding on each side sets how far the
        // background reaches past the label.
        buttonView.setPadding(AndroidUtilities.dp(10f), 0, AndroidUtilities.dp(10f), 0);
        buttonView.setText(LocaleController.getString(2131743789, null));
        var drawable = new GradientDrawable();
        drawable.setColor(0x24ffffff);
        // The 13dp corner radius is half of the 26 height given to the button below, which rounds
        // its short ends fully.
        drawable.setCornerRadius(AndroidUtilities.dp(13f));
        buttonView.setBackground(drawable);
        buttonView.setOnClickListener(new IndexedClickListener(this, 22));
        addView(buttonView, LayoutHelper.createFrame(-2, 26f, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0f, 4f, 12f, 0f));
    }
}
