package org.telegram.ui.Components;

import android.widget.TextView;

/** Effects drawn over a text field's spans; rebuilt when the spans change. */
public class EditTextEffects {
    public final TextView textView;
    public int version;

    public EditTextEffects(TextView textView) {
        this.textView = textView;
    }

    public void invalidateEffects() {
        version++;
        textView.invalidate();
    }
}
