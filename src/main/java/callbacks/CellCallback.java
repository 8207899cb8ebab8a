package callbacks;

import android.view.View;

import app.cyrimex.PageEditText;

/** A field's change callback for its cell; kind 13 redraws the cell (its selection). */
public final class CellCallback implements PageEditText.Delegate {
    public final Object owner;
    public final int kind;

    public CellCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onChanged() {
        if (kind == 13) {
            ((View) owner).invalidate();
        }
    }
}
