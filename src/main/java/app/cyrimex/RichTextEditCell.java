/*
 * Block cell that edits a block's text in a single PageEditText with newlines disallowed.
 * commitText converts the editor text to RichText and stores it in the page layout's editedTexts,
 * keyed by the row id. When drawing, the cell reports the editor's text layout as one selectable
 * region and lets the page's TextSelectionHelper paint the selection before the children are
 * drawn. Committing and selection drawing both do nothing until selectionHost is set.
 */
package app.cyrimex;

import android.content.Context;
import android.graphics.Canvas;
import android.text.InputType;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;

import callbacks.CellCallback;
import listeners.CellListener;
import layout.LayoutHelper;

import java.util.ArrayList;
import java.util.HashSet;

import org.telegram.messenger.LocaleController;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AppSettings;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Cells.SelectableRegionsProvider;
import org.telegram.ui.Cells.TextSelectionHelper;
import org.telegram.ui.Cells.SelectableRegion;

public final class RichTextEditCell extends BlockCell implements org.telegram.ui.ActionBar.ThemedView, SelectableRegionsProvider {

    public final Theme.ResourcesProvider resourceProvider;
    public final PageEditText editor;
    public PageCellDelegate selectionHost;
    public boolean ignoreChanges;
    /**
     * This list is reused and refilled on every draw instead of being allocated each time.
     */
    public final ArrayList<SelectableRegion> textLayouts = new ArrayList<>();

    public RichTextEditCell(Context context, Theme.ResourcesProvider resourceProvider) {
        super(context);
        this.resourceProvider = resourceProvider;
        setContentPadding(AndroidUtilities.dp(16.0f), AndroidUtilities.dp(1.0f), AndroidUtilities.dp(16.0f), AndroidUtilities.dp(8.0f));

        editor = new PageEditText(context, resourceProvider);
        editor.setPadding(AndroidUtilities.dp(2.0f), AndroidUtilities.dp(1.0f), AndroidUtilities.dp(2.0f), AndroidUtilities.dp(1.0f));
        editor.setAllowNewlines(false);
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editor.setGravity(Gravity.TOP | Gravity.START);
        // Two less than AppSettings.fontSize, floored at 8: 16 gives 14, 9 gives 8.
        editor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Math.max(8, AppSettings.fontSize - 2));
        editor.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        editor.setTextColorKey(org.telegram.ui.ActionBar.Theme.key_text);
        editor.setAccentHint(true);
        editor.setHint(LocaleController.getString(2131754019, null));
        editor.setListener(new CellListener(this, 3));
        editor.setDelegate(new CellCallback(this, 13));
        addView(editor, LayoutHelper.createFrame(-1, -2, Gravity.LEFT | Gravity.TOP));
        // Called last so the editor already exists. Colors are applied once here, and later theme
        // changes need another updateColors call.
        updateColors();
    }

    public BlockState getRow() {
        return row;
    }

    @Override
    public void updateColors() {
        editor.updateColors();
        int textColor = org.telegram.ui.ActionBar.Theme.getColor(org.telegram.ui.ActionBar.Theme.key_text, resourceProvider);
        editor.setTextColor(textColor);
        // The hint uses the theme text color at half alpha, so it follows theme changes together
        // with the text.
        editor.setHintTextColor(org.telegram.ui.ActionBar.Theme.multAlpha(0.5f, textColor));
    }

    /**
     * Nothing is stored without both a selectionHost and a row. An empty conversion or textEmpty
     * removes the entry, so editedTexts only holds non-empty edits.
     */
    public void commitText() {
        PageCellDelegate host = selectionHost;
        if (host == null) return;
        BlockState row = this.row;
        if (row == null) return;
        long richTextId = row.id;
        TL_iv.RichText rich = RichTextUtils.fromText(editor.getText());
        InstantPageLayout pageLayout = host.pageLayout;
        if (rich == null || rich instanceof TL_iv.textEmpty) {
            pageLayout.editedTexts.remove(richTextId);
        } else {
            pageLayout.editedTexts.put(richTextId, rich);
        }
    }

    @Override
    public void addColorKeys(HashSet keys) {
        // key_text is the only theme color read by updateColors.
        keys.add(org.telegram.ui.ActionBar.Theme.key_text);
    }

    @Override
    public void collectRegions(ArrayList positions) {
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
        TextSelectionHelper helper = null;
        PageCellDelegate host = selectionHost;
        if (host != null) {
            helper = host.pageLayout.getTextSelectionHelper();
        }
        if (helper != null) {
            ArrayList<SelectableRegion> layouts = textLayouts;
            layouts.clear();
            collectRegions(layouts);
            for (int i = 0; i < layouts.size(); i++) {
                SelectableRegion position = layouts.get(i);
                canvas.save();
                canvas.translate(position.getX(), position.getY());
                helper.drawSelection(canvas, this, i);
                canvas.restore();
            }
        }
        super.dispatchDraw(canvas);
    }
}
