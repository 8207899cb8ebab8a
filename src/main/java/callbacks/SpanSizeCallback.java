package callbacks;

import androidx.recyclerview.widget.GridLayoutManager;

import app.sharetheme.ScrollFrame;

/** Span sizes of the emoji grid (kind 17): a section header takes the row, an emoji one cell. */
public class SpanSizeCallback extends GridLayoutManager.SpanSizeLookup {
    public final ScrollFrame owner;
    public final int kind;

    public SpanSizeCallback(ScrollFrame owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public int getSpanSize(int position) {
        return owner.adapter.getItemViewType(position) == 0 ? owner.columns : 1;
    }
}
