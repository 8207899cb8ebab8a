/*
 * Lists the public channels this account administers, fetched with
 * channels.getAdminedPublicChannels, under a bar that shows a count. createView stacks a
 * CounterView over a RecyclerList, starts the request and lays out the first rows. The answer goes
 * back to the UI thread through a WebTaskRunnable of kind 26. rebuildRows turns the loading flag
 * and chats into the row indices that Adapter reads: a single loading row, or a header row
 * followed by one row per chat. onEntryClick toggles a channel's id in selected, and that set
 * decides how each channel row is bound.
 */
package channels;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.owpengram.messenger.R;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.ListEntry;
import org.telegram.ui.Components.RecyclerList;
import org.telegram.ui.web.WebTaskRunnable;

import java.util.ArrayList;
import java.util.HashSet;

import recycler.ListLayoutManager;

/**
 * The public channels an account has against its limit of public links: a counter with a badge
 * over the list, and the channels to pick for freeing a link.
 */
public class ChannelsFragment extends BaseFragment {
    /**
     * Rows of view type 1 are ChannelCell rows, one per chat; all other rows are plain TextView
     * rows.
     */
    public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /** Rebinds the first count rows (the rows shown before they are rebuilt). */
        public void updateRows(int count) {
            // The min keeps the range inside the current row count: with count 5 and 3 rows, only
            // rows 0 to 2 are rebound.
            notifyItemRangeChanged(0, Math.min(count, getItemCount()));
        }

        @Override
        public int getItemCount() {
            // Only rebuildRows sets rowCount, so it must run after chats or loading change, or the
            // adapter reads stale rows.
            return rowCount;
        }

        @Override
        public int getItemViewType(int position) {
            // With channelsStartRow 1 and 3 chats, positions 1 to 3 are channel rows and position
            // 0 is text.
            return position >= channelsStartRow && position < channelsStartRow + chats.size() ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = viewType == 1 ? new ChannelCell(parent.getContext()) : new TextView(parent.getContext());
            // Each row, of either type, gets a fixed height of 48dp.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(48)));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.itemView instanceof ChannelCell) {
                // Subtracting channelsStartRow maps the row to its chat, so row 2 with a start of
                // 1 reads chats.get(1); a new ListEntry is built on each bind.
                ListEntry entry = new ListEntry(chats.get(position - channelsStartRow));
                ((ChannelCell) holder.itemView).set(entry, selected.contains(((TLRPC.Chat) entry.object).id));
                // The listener is set again on each bind, so a recycled holder posts the entry it
                // now shows, with this fragment, as a kind 27 task.
                holder.itemView.setOnClickListener(v -> AndroidUtilities.runOnUIThread(new WebTaskRunnable(27, ChannelsFragment.this, entry)));
            } else {
                ((TextView) holder.itemView).setText(LocaleController.getString(position == loadingRow ? R.string.Loading : R.string.PublicChannels, null));
            }
        }
    }

    public static class Limits {
        /** The account's limit of public links. */
        public int count = 10;
        /** The highest limit there is (the badge's scale). */
        public int max = 20;
    }

    /** The count of public links, with a badge where it stands on the scale of the highest limit. */
    public static class CounterView extends View {
        /**
         * badgeX is only recomputed by a layout pass that sees this flag set, and that pass clears
         * it.
         */
        public boolean layoutPending;
        public int count;
        /**
         * A fraction of the view's width; setBagePosition caps it at 1.
         */
        public float badgePosition;
        private float badgeX;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public CounterView(Context context) {
            super(context);
            paint.setTextSize(AndroidUtilities.dp(14));
        }

        public void setCount(int count, boolean animated) {
            this.count = count;
            invalidate();
        }

        /**
         * Only the stored fraction changes here; badgeX moves at the next layout that runs with
         * layoutPending set.
         */
        public void setBagePosition(float position) {
            badgePosition = Math.min(1f, position);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The view takes all the width it is offered, with a fixed height of 40dp.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(40));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (layoutPending) {
                layoutPending = false;
                // A 400 px wide view with position 0.5 gives badgeX 200.
                badgeX = (right - left) * badgePosition;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setColor(Color.LTGRAY);
            // A light grey 6dp track runs along the bottom edge across the full width.
            canvas.drawRect(0, getHeight() - AndroidUtilities.dp(6), getWidth(), getHeight(), paint);
            paint.setColor(Color.rgb(0x3a, 0x8c, 0xe0));
            // The blue fill covers the track from the left edge to badgeX.
            canvas.drawRect(0, getHeight() - AndroidUtilities.dp(6), badgeX, getHeight(), paint);
            // The number starts 16dp left of badgeX, clamped at 0 so it stays on screen near the
            // left edge, with its baseline at 24dp.
            canvas.drawText(String.valueOf(count), Math.max(0, badgeX - AndroidUtilities.dp(16)), AndroidUtilities.dp(24), paint);
        }
    }

    public final ArrayList<TLRPC.Chat> chats = new ArrayList<>();
    public RecyclerList listView;
    public boolean loading;
    public final Adapter adapter = new Adapter();
    public int rowCount;
    public int highlightRow = -1;
    /**
     * -1 means the row is absent; rebuildRows resets all three indices to it before placing rows.
     */
    public int loadingRow = -1;
    public int channelsStartRow = -1;
    public final Limits limits = new Limits();
    public CounterView counterView;
    /** Ids of the channels picked. */
    public final HashSet<Long> selected = new HashSet<>();

    @Override
    public View createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The counter is added first, so it sits above the list.
        layout.addView(counterView = new CounterView(context));
        listView = new RecyclerList(context);
        listView.setLayoutManager(new ListLayoutManager(context));
        listView.setAdapter(adapter);
        // A height of 0 with weight 1 gives the list all the height left under the counter.
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // loadChannels sets loading before rebuildRows runs, so the first layout is the single
        // loading row.
        loadChannels();
        rebuildRows();
        return fragmentView = layout;
    }

    public void loadChannels() {
        loading = true;
        // The reply callback does not touch the views; it posts to the UI thread, and any response
        // that is not TL_messages_chats, errors included, is passed on as null.
        getMessagesController().getConnectionsManager().sendRequest(new TLRPC.TL_channels_getAdminedPublicChannels(), (response, error) ->
                AndroidUtilities.runOnUIThread(new WebTaskRunnable(26, this, response instanceof TLRPC.TL_messages_chats ? response : null)));
    }

    public void rebuildRows() {
        rowCount = 0;
        highlightRow = loadingRow = channelsStartRow = -1;
        if (loading) {
            loadingRow = rowCount++;
        } else if (!chats.isEmpty()) {
            // The header row comes only when there are chats; not loading with no chats leaves
            // zero rows.
            highlightRow = rowCount++;
            channelsStartRow = rowCount;
            rowCount += chats.size();
        }
        // A full refresh is used because both the number of rows and their types can change.
        adapter.notifyDataSetChanged();
    }

    /** Picks the entry's channel, or drops it when picked. */
    public void onEntryClick(ListEntry entry, boolean fromList) {
        long id = ((TLRPC.Chat) entry.object).id;
        // HashSet.remove returns false when the id is absent, so a single lookup toggles it:
        // picked ids are dropped, others are added.
        if (!selected.remove(id)) {
            selected.add(id);
        }
        // Only this channel's row is rebound, and its bind reads selected again for the picked
        // state.
        adapter.notifyItemChanged(channelsStartRow + chats.indexOf(entry.object));
    }
}
