package org.telegram.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list row holding one view. */
public class b41 extends RecyclerView.ViewHolder {
    public b41(View itemView) {
        super(itemView);
    }
}
