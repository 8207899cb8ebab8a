/*
 * A RecyclerView subclass that adds nothing beyond a constructor taking a context.
 */
package org.telegram.ui.Components;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** The app's list view. */
public class RecyclerList extends RecyclerView {
    public RecyclerList(Context context) {
        super(context);
    }
}
