/*
 * Turns the ScrollFrame's list of ThemeGroup sections into RecyclerView rows; each section may
 * open with a title row, followed by one row per document. Every position-based method finds its
 * section through host.findSectionIndex and then compares the position with the section's start.
 * View type 0 is a ThemeCardView header that shows the title and, for some sections, a badge. Type
 * 1 is a DocumentAvatarView bound to one document.
 */
package app.sharetheme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.SimpleViewHolder;

import androidx.recyclerview.widget.RecyclerView;

public final class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ScrollFrame host;

    public ThemeListAdapter(ScrollFrame host) {
        this.host = host;
    }

    @Override
    public final int getItemCount() {
        // The row count comes from host.itemCount, so it must match the total size of the
        // sections.
        return host.itemCount;
    }

    @Override
    public final int getItemViewType(int position) {
        ScrollFrame host = this.host;
        // findSectionIndex must return the section whose range contains position, because its
        // result is used directly as a list index.
        ThemeGroup section = (ThemeGroup) host.sections.get(host.findSectionIndex(position));
        // A row is a header only when its section has a title and the row is the section's first
        // position; untitled sections have item rows only.
        if (section.title != null && position == section.position) {
            return 0;
        }
        return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScrollFrame host = this.host;
        ThemeGroup section = (ThemeGroup) host.sections.get(host.findSectionIndex(position));
        int viewType = holder.getItemViewType();
        View view = holder.itemView;
        if (viewType == 0) {
            ThemeCardView header = (ThemeCardView) view;
            String title = section.title;
            // The badge appears only for section type 2, and only when the user is not premium.
            boolean isStarsSection = !host.premium && section.type == 2;
            // Newlines in the title are replaced with spaces, so the header text never contains a
            // line break.
            header.titleView.setText(title != null ? title.replace('\n', ' ') : null);
            header.titleView.setTextColor(header.owner.headerColor);
            header.buttonView.setVisibility(isStarsSection ? View.VISIBLE : View.GONE);
            FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) header.titleView.getLayoutParams();
            int startMargin = AndroidUtilities.dp(15f);
            // The badge width is reserved as start margin + 12 + measured text + 20 + 6, all
            // but the text converted from dp.
            int rightMargin = isStarsSection
                    ? startMargin + AndroidUtilities.dp(12f) + (int) Math.ceil(header.buttonView.getPaint().measureText(header.buttonView.getText().toString())) + AndroidUtilities.dp(20f) + AndroidUtilities.dp(6f)
                    : startMargin;
            // setLayoutParams, which requests a new layout, runs only when the margin actually
            // changed, so it is not called on every rebind.
            if (titleParams.rightMargin != rightMargin) {
                titleParams.rightMargin = rightMargin;
                header.titleView.setLayoutParams(titleParams);
                return;
            }
            return;
        }
        // Index within the section: subtract the section start, and one more if a title row comes
        // first; for example, section start 10 with a title maps position 12 to item 1.
        TLRPC.Document document = (TLRPC.Document) section.items.get(position - section.position - (section.title != null ? 1 : 0));
        ((DocumentAvatarView) view).set(document);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ScrollFrame host = this.host;
        View view;
        // Headers get full width and a fixed 44dp height, while item rows wrap their content.
        if (viewType == 0) {
            view = new ThemeCardView(host, parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(44f)));
        } else {
            view = new DocumentAvatarView(parent.getContext(), host.accountId);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        return new SimpleViewHolder(view);
    }
}
