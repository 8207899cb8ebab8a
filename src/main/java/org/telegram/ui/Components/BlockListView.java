package org.telegram.ui.Components;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.telegram.ui.ActionBar.Theme;

/** The app's list: a RecyclerView that tells a listener of taps on its rows. */
public class BlockListView extends RecyclerView {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;
    private int selectorColor;
    private final GestureDetector tapDetector;

    public BlockListView(Context context, Theme.ResourcesProvider resourcesProvider) {
        super(context);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                int position = child != null ? getChildAdapterPosition(child) : NO_POSITION;
                if (onItemClickListener != null && position != NO_POSITION) {
                    onItemClickListener.onItemClick(child, position);
                }
                return false;
            }
        });
    }

    public void setSelectorDrawableColor(int color) {
        selectorColor = color;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void addScrollListener(OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    /** Every touch reaches the detector here, also when no row takes it (then the list's own onTouchEvent gets the rest). */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        tapDetector.onTouchEvent(e);
        return super.dispatchTouchEvent(e);
    }
}
