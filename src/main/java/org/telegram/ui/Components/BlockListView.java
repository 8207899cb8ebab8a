/*
 * A vertical RecyclerView whose built-in adapter shows the rows list: each BlockItem's factory
 * gives the view type, creates the cell and binds it with the shared eventsDelegate and
 * bindContext. Callers fill rows, often through rowsBuilder, then call update to refresh all of
 * them. Taps are found by a gesture detector that sees every touch before dispatch. Scrolling can
 * be switched off both in the layout manager and in touch interception.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.telegram.ui.ActionBar.Theme;

/**
 * The app's list: rows of BlockItems, each shown by its registered factory, unless a screen sets
 * its own adapter; it tells a listener of taps on its rows.
 */
public class BlockListView extends RecyclerView {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public final ArrayList<BlockItem> rows = new ArrayList<>();
    public final int currentAccount;
    public final Theme.ResourcesProvider resourcesProvider;
    public ItemEventsDelegate eventsDelegate;
    public BindContext bindContext;
    /** Builds the rows again; update calls it. */
    public Runnable rowsBuilder;
    private boolean scrollEnabled = true;
    private OnItemClickListener onItemClickListener;
    private int selectorColor;
    private final GestureDetector tapDetector;

    public BlockListView(Context context, Theme.ResourcesProvider resourcesProvider) {
        // This constructor uses account 0.
        this(context, 0, resourcesProvider);
    }

    public BlockListView(Context context, int currentAccount, Theme.ResourcesProvider resourcesProvider) {
        super(context);
        this.currentAccount = currentAccount;
        this.resourcesProvider = resourcesProvider;
        bindContext = new BindContext(currentAccount);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                // A child with NO_POSITION, such as one being removed, reports no click.
                int position = child != null ? getChildAdapterPosition(child) : NO_POSITION;
                if (onItemClickListener != null && position != NO_POSITION) {
                    onItemClickListener.onItemClick(child, position);
                }
                return false;
            }
        });
        setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                // With scrolling off, the layout manager reports that it cannot scroll vertically,
                // so drags do not move the list.
                return scrollEnabled && super.canScrollVertically();
            }
        });
        // Without an item animator, rebinding after update shows no change animations.
        setItemAnimator(null);
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // The type is the factory's registry index, so all rows of one factory share
                // recycled views.
                return BlockViewFactory.viewTypeOf(rows.get(position).factory);
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // forViewType maps the index back to the same factory that reported it.
                View view = BlockViewFactory.forViewType(viewType).createView(parent.getContext(), BlockListView.this, currentAccount, resourcesProvider);
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                BlockItem item = rows.get(position);
                // last is true only for the final row, e.g. position 4 when there are 5 rows.
                item.factory.bindView(holder.itemView, item, position == rows.size() - 1, eventsDelegate, bindContext);
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
    }

    /** Builds the rows again and shows them. */
    @SuppressWarnings("NotifyDataSetChanged")
    public void update(boolean animated) {
        if (rowsBuilder != null) {
            rowsBuilder.run();
        }
        // This is a full refresh every time; the animated flag has no effect.
        getAdapter().notifyDataSetChanged();
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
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
        // The detector's result is ignored, so spotting a tap never stops normal dispatch to the
        // rows or scrolling.
        tapDetector.onTouchEvent(e);
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Not intercepting while scrolling is off leaves drags to the touched row.
        return scrollEnabled && super.onInterceptTouchEvent(e);
    }
}
