/*
 * Shows each item of a list as one text row, its text from String.valueOf, in a vertical
 * LinearLayoutManager. The adapter keeps its own copy of the items in rows, filled at construction
 * and refilled only by update(), so changes to the source list appear only after update() runs.
 * Whether rows carry a delete button depends on rowButton at the moment a holder is created, and
 * each bound button hands its row's item to rowButton.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.owpengram.messenger.R;

import org.telegram.messenger.LocaleController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A list of text rows over a list of items; adapter.update() takes the items again. With a
 * rowButton each row ends in a delete button that hands the row's item to it.
 */
public class UniversalListView extends RecyclerView {
    /**
     * Public so callers can set rowButton and call update() after the list is built.
     */
    public final Adapter adapter;

    public UniversalListView(Context context, List<?> items) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter = new Adapter(items));
    }

    public static class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private final List<?> items;
        /**
         * The snapshot that onBindViewHolder and getItemCount read; it changes only in the
         * constructor and update().
         */
        public final ArrayList<Object> rows = new ArrayList<>();
        /**
         * Read when a holder is created, so it must be set before the list first lays out its
         * rows; holders made earlier stay plain text rows.
         */
        public Consumer<Object> rowButton;

        Adapter(List<?> items) {
            this.items = items;
            rows.addAll(items);
        }

        /**
         * Copies the source list again and notifies a full data change, so every visible row
         * rebinds.
         */
        public void update(boolean animated) {
            rows.clear();
            rows.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            TextView text = new TextView(context);
            // Without a handler the row is the bare TextView; the holder is an anonymous subclass
            // because RecyclerView.ViewHolder is abstract.
            if (rowButton == null) {
                return new ViewHolder(text) {
                };
            }
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Zero width with weight 1 lets the text fill whatever the button leaves, keeping the
            // button at the row's end.
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            ImageView button = new ImageView(context);
            button.setImageResource(R.drawable.msg_delete);
            button.setContentDescription(LocaleController.getString(R.string.Delete, null));
            row.addView(button);
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Object item = rows.get(position);
            View view = holder.itemView;
            // A LinearLayout itemView means a button row as built in onCreateViewHolder: child 1
            // is the delete button and child 0 the text.
            if (view instanceof LinearLayout) {
                ((LinearLayout) view).getChildAt(1).setOnClickListener(v -> rowButton.accept(item));
                view = ((LinearLayout) view).getChildAt(0);
            }
            ((TextView) view).setText(String.valueOf(item));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
