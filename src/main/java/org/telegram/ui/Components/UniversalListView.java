package org.telegram.ui.Components;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list of text rows over a list of items; adapter.update() takes the items again. */
public class UniversalListView extends RecyclerView {
    public final Adapter adapter;

    public UniversalListView(Context context, List<?> items) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter = new Adapter(items));
    }

    public static class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private final List<?> items;
        public final ArrayList<Object> rows = new ArrayList<>();

        Adapter(List<?> items) {
            this.items = items;
            rows.addAll(items);
        }

        public void update(boolean animated) {
            rows.clear();
            rows.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(String.valueOf(rows.get(position)));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
