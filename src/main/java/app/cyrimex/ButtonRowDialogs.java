/*
 * Builds both dialogs around a LinkHandler that holds the form and the dialog. In the dialogs
 * built here the handler gets either a ButtonRowEditor for a button in a row or a
 * ButtonEditRequest for a button in text, never both. show wires Save to handler.submit. Its
 * negative button is Delete only when an editor has an existing button, otherwise Cancel.
 * showSheet lists a row's buttons and opens a new editor for the chosen index.
 */
package app.cyrimex;

import android.content.Context;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.tl.TL_keyboard;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.BottomSheet;

/** The dialogs of button rows: the editor of one button and the sheet of a row's buttons. */
public final class ButtonRowDialogs {

    /** Edits the editor's button (or a new one): label, kind and value; Delete removes an existing one. */
    public static AlertDialog showEditor(Context context, Theme.ResourcesProvider resourcesProvider, ButtonRowEditor editor, boolean expanded) {
        return show(context, resourcesProvider, new LinkHandler(context, editor, null), editor);
    }

    /** Edits a button in text. */
    public static AlertDialog showEditor(Context context, Theme.ResourcesProvider resourcesProvider, ButtonEditRequest request) {
        return show(context, resourcesProvider, new LinkHandler(context, null, request), null);
    }

    private static AlertDialog show(Context context, Theme.ResourcesProvider resourcesProvider, LinkHandler handler, ButtonRowEditor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(0, context, resourcesProvider);
        builder.setTitle("Button");
        builder.setView(handler.view);
        builder.setPositiveButton("Save", (d, which) -> handler.submit());
        if (editor != null && editor.hasButton()) {
            // Delete goes to DialogClickListener with code 0 and the handler's dialog.
            builder.setNegativeButton("Delete", (d, which) -> new DialogClickListener(editor, 0).onClick(handler.dialog, which));
        } else {
            // Text requests always reach this branch, since their editor is null.
            builder.setNegativeButton("Cancel", (d, which) -> new PageRunnable(handler, false, 1).run());
        }
        // The dialog is stored on the handler before it is shown, because the button listeners
        // read handler.dialog when they are clicked.
        handler.dialog = builder.alertDialog;
        handler.dialog.show();
        return handler.dialog;
    }

    /** Lists the row's buttons, each opening its editor, and an entry that adds one (while under 8). */
    public static BottomSheet showSheet(Context context, Theme.ResourcesProvider resourcesProvider, ButtonRowEditor editor, boolean expanded) {
        BottomSheet sheet = new BottomSheet(context, "Buttons");
        TL_keyboard.PageButton[] buttons = editor.getRow() == null ? new TL_keyboard.PageButton[0] : editor.getRow().buttons.toArray(new TL_keyboard.PageButton[0]);
        // The loop makes one entry more than the button count, capped at 8. Three buttons give
        // entries 0–2 plus "Add button" at index 3; with 8 or more buttons only the first 8 show
        // and there is no add entry.
        for (int i = 0; i <= buttons.length && i < 8; i++) {
            int index = i;
            TextView entry = new TextView(context);
            entry.setText(i < buttons.length ? RichTextUtils.toPlainText(buttons[i].text) : "Add button");
            entry.setPadding(0, AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12));
            entry.setOnClickListener(v -> {
                // The sheet closes before the editor opens; the add entry passes an index equal to
                // buttons.length.
                sheet.dismiss(true);
                showEditor(context, resourcesProvider, new ButtonRowEditor(editor.pageView, editor.row, index), false);
            });
            sheet.container.addView(entry);
        }
        // The sheet is registered as activeSheet only when the top fragment is a
        // PageEditorFragment.
        BaseFragment last = LaunchActivity.getLastFragment();
        if (last instanceof PageEditorFragment) {
            ((PageEditorFragment) last).activeSheet = sheet;
        }
        sheet.show();
        return sheet;
    }
}
