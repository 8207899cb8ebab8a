/*
 * Creates and binds the rich-text editing rows of the block list. Its static initializer registers
 * one instance with BlockViewFactory the first time the class loads, under view type 0. bindView
 * reads the row state and its delegate from the item, attaches them to the cell and sets its
 * padding. It then rebuilds the editor text from the layout's edited rich text for that row id.
 */
package app.cyrimex;

import android.content.Context;
import android.view.View;

import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.Components.BlockViewFactory;
import org.telegram.ui.Components.BlockItem;
import org.telegram.ui.Components.ItemEventsDelegate;
import org.telegram.ui.Components.BlockListView;
import org.telegram.ui.Components.BindContext;

/**
 * Factory for {@link RichTextEditCell}. The {@link BlockState} and its {@link PageCellDelegate} both arrive as
 * the row's data.
 */
public final class RichTextCellFactory extends BlockViewFactory {

    public static final int viewType;

    static {
        viewType = 0;
        BlockViewFactory.register(new RichTextCellFactory());
    }

    @Override
    public boolean isClickable() {
        // Rows are not clickable as a whole; input goes to the embedded editor.
        return false;
    }

    @Override
    public View createView(Context context, BlockListView listView, int currentAccount, org.telegram.ui.ActionBar.Theme.ResourcesProvider resourcesProvider) {
        return new RichTextEditCell(context, resourcesProvider);
    }

    @Override
    public void bindView(View view, BlockItem item, boolean last, ItemEventsDelegate eventsDelegate, BindContext bindContext) {
        RichTextEditCell cell = (RichTextEditCell) view;
        // The payload must be a BlockState and the extra a PageCellDelegate, or null; any other
        // type makes these casts throw.
        BlockState row = (BlockState) item.payload;
        PageCellDelegate host = (PageCellDelegate) item.extra;
        PageEditText editText = cell.editor;

        cell.row = row;
        cell.selectionHost = host;
        cell.setContentPadding(
                org.telegram.messenger.AndroidUtilities.dp(16),
                org.telegram.messenger.AndroidUtilities.dp(1),
                org.telegram.messenger.AndroidUtilities.dp(16),
                org.telegram.messenger.AndroidUtilities.dp(8)
        );
        cell.bindRow(row);

        // Without a host, src is null and the text comes from toPlainText(null).
        TL_iv.RichText src = host != null
                ? host.pageLayout.editedTexts.get(row.id) : null;
        String newText = RichTextUtils.toPlainText(src);

        // Text is replaced only when its plain form differs, so a rebind with unchanged text keeps
        // the editor's current content and spans.
        if (!String.valueOf(editText.getText()).equals(newText)) {
            // The rich text becomes spannable, with emoji sized to the editor's font metrics. It
            // is set silently, so the editor's change listeners are not told about the rebind.
            editText.setTextSilently(org.telegram.messenger.Emoji.replaceEmoji(
                    RichTextUtils.toSpannable(src, null, true),
                    editText.getPaint().getFontMetricsInt(),
                    false,
                    null,
                    0
            ));
            editText.refresh();
        }
    }
}
