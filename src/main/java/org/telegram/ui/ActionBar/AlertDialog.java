/*
 * Builds the layout when the dialog is created. It places an optional top image first, then title,
 * message and custom view, then a row at the end edge with each button that has text. The Builder
 * writes straight into the dialog's fields, so its setters must run before show; later changes do
 * not reach views already built. The buttons array is filled only during this build, and getButton
 * reads it.
 */
package org.telegram.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;

/**
 * The app's alert: a title, a message and up to two buttons. Each button calls its listener with
 * its DialogInterface id and then closes the dialog.
 */
public class AlertDialog extends Dialog {
    public CharSequence title;
    public CharSequence message;
    /**
     * Index 0 is the positive button and index 1 the negative, here and in buttonListeners and
     * buttons.
     */
    private final CharSequence[] buttonTexts = new CharSequence[2];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[2];
    /**
     * Entries stay null before onCreate and for a button without text.
     */
    private final TextView[] buttons = new TextView[2];

    public AlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = AndroidUtilities.dp(24);
        // 24dp on the sides and top, only 8dp under the button row.
        layout.setPadding(pad, pad, pad, AndroidUtilities.dp(8));
        // An id of 0 means no image; the size in dp sets both width and height.
        if (topAnimationId != 0) {
            android.widget.ImageView image = new android.widget.ImageView(getContext());
            image.setImageResource(topAnimationId);
            image.setColorFilter(topAnimationColor);
            layout.addView(image, new LinearLayout.LayoutParams(AndroidUtilities.dp(topAnimationSize), AndroidUtilities.dp(topAnimationSize)));
        }
        // A null title or message adds no view.
        for (CharSequence text : new CharSequence[] {title, message}) {
            if (text != null) {
                TextView view = new TextView(getContext());
                view.setText(text);
                layout.addView(view);
            }
        }
        if (customView != null) {
            layout.addView(customView);
        }
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.END);
        // Runs from index 1 down to 0, so the negative button is added first and the positive one
        // sits last, at the end edge.
        for (int i = 1; i >= 0; i--) {
            if (buttonTexts[i] == null) {
                continue;
            }
            int which = i == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
            // Captured when the view is built, so a listener set after creation does not reach
            // this button.
            DialogInterface.OnClickListener listener = buttonListeners[i];
            TextView button = buttons[i] = new TextView(getContext());
            button.setText(buttonTexts[i]);
            // pad/2 halves the pixel value: where dp(24) is 72 px, each side gets 36 px.
            button.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
            // The listener, if any, runs before dismiss, and the dialog closes even without one.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(this, which);
                }
                dismiss();
            });
            row.addView(button);
        }
        layout.addView(row);
        setContentView(layout);
    }

    /** The button for DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, once the dialog is shown. */
    public int topAnimationId;
    public int topAnimationSize;
    public int topAnimationColor;
    public int topAnimationBackgroundKey = -1;

    /**
     * Any which other than BUTTON_POSITIVE maps to the negative slot. The result is null until
     * onCreate has built that button.
     */
    public TextView getButton(int which) {
        return buttons[which == DialogInterface.BUTTON_POSITIVE ? 0 : 1];
    }

    public static class Builder {
        public final AlertDialog alertDialog;

        public Builder(Context context) {
            alertDialog = new AlertDialog(context);
        }

        /** progressStyle 0 is a plain alert; the resources provider is not used here. */
        public Builder(int progressStyle, Context context, Theme.ResourcesProvider resourcesProvider) {
            // progressStyle is ignored too; the result matches the context-only constructor.
            this(context);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            alertDialog.buttonTexts[0] = text;
            alertDialog.buttonListeners[0] = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            alertDialog.buttonTexts[1] = text;
            alertDialog.buttonListeners[1] = listener;
            return this;
        }

        /** The animation shown above the text: a raw resource, its size in dp and its colour. */
        public Builder setTopAnimation(int resId, int size, int color, java.util.Map<String, Integer> colorReplacements) {
            // colorReplacements is ignored; only id, size and colour reach onCreate.
            alertDialog.topAnimationId = resId;
            alertDialog.topAnimationSize = size;
            alertDialog.topAnimationColor = color;
            return this;
        }

        public Builder setTopAnimationBackgroundKey(int key, Theme.ResourcesProvider resourcesProvider) {
            alertDialog.topAnimationBackgroundKey = key;
            return this;
        }

        public AlertDialog show() {
            // The first show triggers onCreate, which reads every value set so far.
            alertDialog.show();
            return alertDialog;
        }

        public Builder setTitle(CharSequence title) {
            alertDialog.title = title;
            return this;
        }

        public Builder setView(android.view.View view) {
            alertDialog.customView = view;
            return this;
        }
    }

    /** A view shown under the message. */
    public android.view.View customView;
}
