package app.cyrimex;

import android.content.Context;
import android.graphics.Canvas;
import android.text.InputType;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;

import callbacks.CellCallback;
import listeners.CellListener;
import widgets.LayoutHelper;

import java.util.ArrayList;
import java.util.HashSet;

import org.telegram.messenger.bd_2;
import org.telegram.messenger.f0_2;
import org.telegram.messenger.oz;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.ActionBar.g6_2;
import org.telegram.ui.Cells.h9_2;
import org.telegram.ui.Cells.i9_2;
import org.telegram.ui.Cells.t9_2;

/**
 * Edits one row's rich text. Committed text is stored in the page layout's editedTexts, keyed by
 * the row id.
 */
public final class RichTextEditCell extends BlockCell implements org.telegram.ui.ActionBar.b6_2, h9_2 {

    public final g6_2 resourceProvider;
    public final PageEditText editor;
    public CellDelegate selectionHost;
    public boolean ignoreChanges;
    public final ArrayList<t9_2> textLayouts = new ArrayList<>();

    public RichTextEditCell(Context context, g6_2 resourceProvider) {
        super(context);
        this.resourceProvider = resourceProvider;
        setContentPadding(f0_2.L(16.0f), f0_2.L(1.0f), f0_2.L(16.0f), f0_2.L(8.0f));

        editor = new PageEditText(context, resourceProvider);
        editor.setPadding(f0_2.L(2.0f), f0_2.L(1.0f), f0_2.L(2.0f), f0_2.L(1.0f));
        editor.setAllowNewlines(false);
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editor.setGravity(Gravity.TOP | Gravity.START);
        // Two less than oz.W0, floored at 8: 16 gives 14, 9 gives 8.
        editor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Math.max(8, oz.W0 - 2));
        editor.setTypeface(f0_2.o1("fonts/rmedium.ttf"));
        editor.setTextColorKey(org.telegram.ui.ActionBar.k6_2.Ci);
        editor.setAccentHint(true);
        editor.setHint(bd_2.M0(2131754019, null));
        editor.setListener(new CellListener(this, 3));
        editor.setDelegate(new CellCallback(this, 13));
        addView(editor, LayoutHelper.createFrame(-1, -2, Gravity.LEFT | Gravity.TOP));
        // Runs from the constructor so colors are set before the first draw.
        updateColors();
    }

    public BlockState getRow() {
        return row;
    }

    @Override
    public void updateColors() {
        editor.updateColors();
        int textColor = org.telegram.ui.ActionBar.k6_2.w0(org.telegram.ui.ActionBar.k6_2.Ci, resourceProvider);
        editor.setTextColor(textColor);
        editor.setHintTextColor(org.telegram.ui.ActionBar.k6_2.r1(0.5f, textColor));
    }

    /**
     * Does nothing without a host or a bound row. Empty text removes the override instead of
     * storing an empty value.
     */
    public void commitText() {
        CellDelegate host = selectionHost;
        if (host == null) return;
        BlockState row = this.row;
        if (row == null) return;
        long richTextId = row.id;
        TL_iv.RichText rich = RichTextUtils.fromText(editor.getText());
        // The host must be a PageCellDelegate, or this cast throws.
        InstantPageLayout view = ((PageCellDelegate) host).pageLayout;
        if (rich == null || rich instanceof TL_iv.textEmpty) {
            view.editedTexts.remove(richTextId);
        } else {
            view.editedTexts.put(richTextId, rich);
        }
    }

    @Override
    public void addColorKeys(HashSet keys) {
        keys.add(org.telegram.ui.ActionBar.k6_2.Ci);
    }

    /**
     * Reports the editor's layout in cell coordinates: an editor at left 16 with padding 2 yields
     * x 18. Nothing is added before the editor has a layout.
     */
    @Override
    public void k(ArrayList positions) {
        Layout layout = editor.getLayout();
        if (layout == null) return;
        int left = editor.getLeft();
        int contentLeft = left + editor.getPaddingLeft();
        int top = editor.getTop();
        int contentTop = top + editor.getPaddingTop();
        positions.add(new LayoutSpanWrapper(layout, contentLeft, contentTop, 0));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        i9_2 helper = null;
        CellDelegate host = selectionHost;
        if (host != null) {
            helper = ((PageCellDelegate) host).pageLayout.getTextSelectionHelper();
        }
        if (helper != null) {
            ArrayList<t9_2> layouts = textLayouts;
            // The list is reused across frames and cleared each time, so no stale positions
            // remain.
            layouts.clear();
            k(layouts);
            for (int i = 0; i < layouts.size(); i++) {
                t9_2 position = layouts.get(i);
                canvas.save();
                canvas.translate(position.getX(), position.getY());
                helper.Z(canvas, this, i);
                canvas.restore();
            }
        }
        // Selection is drawn before the children, so it sits under the editor's text.
        super.dispatchDraw(canvas);
    }
}
