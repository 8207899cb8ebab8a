package highlight;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import app.cyrimex.BlockContainerView;
import app.cyrimex.BlockState;

/**
 * A highlight pass's result for a code row: applied only while the pass is the row's latest, the
 * row is the same and its text is still the text highlighted; else dropped.
 */
public final class HighlightCallback {
    /** A highlight colour. */
    public static final class Mark extends ForegroundColorSpan {
        public Mark(int color) {
            super(color);
        }
    }

    public final BlockContainerView view;
    public final int requestId;
    public final BlockState state;
    public final String text;
    public final int kind;

    public HighlightCallback(BlockContainerView view, int requestId, BlockState state, String text, int kind) {
        this.view = view;
        this.requestId = requestId;
        this.state = state;
        this.text = text;
        this.kind = kind;
    }

    public void onResult(Spanned result) {
        if (view.highlightRequestId != requestId || view.blockState != state || view.editText == null || !text.equals(view.editText.getText().toString())) {
            return;
        }
        Editable editable = view.editText.getText();
        for (Mark mark : editable.getSpans(0, editable.length(), Mark.class)) {
            editable.removeSpan(mark);
        }
        for (Mark mark : result.getSpans(0, result.length(), Mark.class)) {
            editable.setSpan(new Mark(mark.getForegroundColor()), result.getSpanStart(mark), result.getSpanEnd(mark), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.highlightedText = text;
    }
}
