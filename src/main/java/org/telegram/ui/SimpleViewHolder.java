package org.telegram.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list row holding one view. */
public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
