package actions;

import org.telegram.messenger.ObjectCallback;
import org.telegram.tgnet.tl.TL_iv;

import app.cyrimex.InstantPageLayout;
import app.cyrimex.PageEditorFragment;

/** Receives a value; kind 21 takes a formula source (an empty one is refused) for the given math block, or a new block when it is null. */
public final class ValueCallback implements ObjectCallback {
    public final int kind;
    public final PageEditorFragment fragment;
    public final TL_iv.pageBlockMath math;

    public ValueCallback(int kind, PageEditorFragment fragment, TL_iv.pageBlockMath math) {
        this.kind = kind;
        this.fragment = fragment;
        this.math = math;
    }

    @Override
    public void onResult(Object value) {
        if (kind != 21 || value == null || value.toString().isEmpty()) {
            return;
        }
        InstantPageLayout layout = fragment.pageLayout;
        String source = value.toString();
        if (math == null) {
            TL_iv.pageBlockMath block = new TL_iv.pageBlockMath();
            block.source = source;
            layout.insertBlock(block);
            return;
        }
        if (layout.history != null) {
            layout.history.commitNow();
        }
        math.source = source;
        layout.listView.update(false);
        if (layout.history != null) {
            layout.history.forceCommit();
        }
        layout.delegate.onContentChanged();
    }
}
