package channels;

import android.content.Context;
import android.view.View;

import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.ListEntry;
import org.telegram.ui.Components.RecyclerList;

import java.util.ArrayList;

/** The channels an account has against its limit. */
public class ChannelsFragment extends BaseFragment {
    public static class Adapter {
        public void updateRows(int count) {
        }
    }

    public static class Limits {
        public int count;
        public int max;
    }

    public static class CounterView extends View {
        public boolean layoutPending;

        public CounterView(Context context) {
            super(context);
        }

        public void setCount(int count, boolean animated) {
        }

        public void setBagePosition(float position) {
        }
    }

    public final ArrayList<TLRPC.Chat> chats = new ArrayList<>();
    public RecyclerList listView;
    public boolean loading;
    public final Adapter adapter = new Adapter();
    public int rowCount;
    public int highlightRow = -1;
    public final Limits limits = new Limits();
    public CounterView counterView;

    public void rebuildRows() {
    }

    public void onEntryClick(ListEntry entry, boolean fromList) {
    }
}
