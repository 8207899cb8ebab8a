package org.telegram.ui;

import android.content.Context;
import android.widget.LinearLayout;

/** A row of views owned by another view; kind 23 holds the share screen's emoji tabs. */
public class IndexedLinearLayout extends LinearLayout {
    public final int kind;
    public final Object owner;

    public IndexedLinearLayout(int kind, Context context, Object owner) {
        super(context);
        this.kind = kind;
        this.owner = owner;
    }
}
