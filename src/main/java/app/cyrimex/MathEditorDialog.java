/*
 * A formula editor in an AlertDialog, with a text field, a rendered preview and a symbols button.
 * Every change to the field renders the source again with FormulaRender. The symbols button opens
 * an OptionsMenu that inserts a snippet at the cursor, and the field and button stay disabled
 * while the menu is open. The OK and Cancel buttons go to DialogButtonListener with codes 1 and 0.
 * apply passes the trimmed source to the callback.
 */
package app.cyrimex;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ObjectCallback;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.OptionsMenu;
import org.telegram.ui.LaunchActivity;

/**
 * The formula editor: a source field with a rendered preview and a menu of symbols. OK hands the
 * source to the callback; Cancel drops it.
 */
public final class MathEditorDialog {
    /**
     * Each snippet is inserted into the field exactly as written, at the cursor.
     */
    public static final String[] SYMBOLS = {"\\frac{a}{b}", "\\sqrt{x}", "x^{2}", "\\sum_{i=1}^{n}", "\\alpha", "\\pi"};
    public final Content content;
    public AlertDialog alertDialog;
    public final ObjectCallback callback;

    /** The editor's view: the field, the preview and the symbols button; busy while a symbol is being picked. */
    public static final class Content extends LinearLayout {
        public final EditText editText;
        public final ImageView preview;
        public final TextView symbolsButton;
        public boolean busy;

        Content(Context context) {
            super(context);
            setOrientation(VERTICAL);
            editText = new EditText(context);
            editText.setHint("Formula");
            preview = new ImageView(context);
            symbolsButton = new TextView(context);
            symbolsButton.setText("\u2211");
            symbolsButton.setTextSize(20);
            symbolsButton.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
            addView(editText);
            addView(symbolsButton);
            addView(preview);
            // The watcher is added before the constructor's setText runs, so the source the editor
            // opens with also gets a preview.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updatePreview();
                }
            });
        }

        /**
         * Turns off the field and the symbols button, so the text cannot change while a symbol is
         * being picked.
         */
        public void setBusy(boolean busy) {
            this.busy = busy;
            editText.setEnabled(!busy);
            symbolsButton.setEnabled(!busy);
        }

        void updatePreview() {
            String source = editText.getText().toString();
            // An empty field skips rendering. Either a skipped or a null render sets a null
            // bitmap, which clears the preview. Formulas are rendered at 20dp.
            FormulaRender render = source.isEmpty() ? null : FormulaRender.render(source, AndroidUtilities.dp(20), false);
            preview.setImageBitmap(render != null ? render.bitmap : null);
        }
    }

    /**
     * The constructor is private, so instances come only from show, which also displays the
     * dialog.
     */
    private MathEditorDialog(Context context, String source, ObjectCallback callback, Theme.ResourcesProvider resourcesProvider) {
        this.callback = callback;
        content = new Content(context);
        content.editText.setText(source);
        content.symbolsButton.setOnClickListener(v -> showSymbols());
        AlertDialog.Builder builder = new AlertDialog.Builder(0, context, resourcesProvider);
        builder.setTitle("Formula");
        builder.setView(content);
        // Both buttons pass the dialog kept in alertDialog, not the interface given to the lambda.
        builder.setPositiveButton("OK", (d, which) -> new DialogButtonListener(this, 1).onClick(this.alertDialog, which));
        builder.setNegativeButton("Cancel", (d, which) -> new DialogButtonListener(this, 0).onClick(this.alertDialog, which));
        alertDialog = builder.alertDialog;
    }

    public static MathEditorDialog show(Context context, String source, ObjectCallback callback, Theme.ResourcesProvider resourcesProvider) {
        MathEditorDialog dialog = new MathEditorDialog(context, source, callback, resourcesProvider);
        dialog.alertDialog.show();
        return dialog;
    }

    /** Hands the source to the callback. */
    public void apply() {
        // The text is trimmed, so "  x^{2} " arrives as "x^{2}". An empty field arrives as an
        // empty string.
        callback.onResult(content.editText.getText().toString().trim());
    }

    /** The symbols menu; the editor is busy until a symbol is inserted or the menu closes. */
    public OptionsMenu showSymbols() {
        OptionsMenu menu = OptionsMenu.create(LaunchActivity.getLastFragment(), content.symbolsButton);
        for (String symbol : SYMBOLS) {
            menu.add(0, symbol, () -> {
                EditText field = content.editText;
                // getSelectionEnd gives -1 when the field has no selection, and max turns that
                // into 0. With no cursor, "\pi" goes in at the start, and a cursor at 5 puts it at
                // index 5.
                int at = Math.max(0, field.getSelectionEnd());
                field.getText().insert(at, symbol);
                new PopupDismissTask(this, menu, 0).run();
            }, false);
        }
        // The editor is marked busy before the menu shows. Only the dismiss listener below clears
        // the flag.
        content.setBusy(true);
        menu.show();
        // Posting defers this task until after the current message, once the menu has been shown.
        content.post(new PopupShowTask(menu, 3));
        // The dismiss listener, which clears busy, is attached only when the menu has a window.
        if (menu.window != null) {
            menu.window.setOnDismissListener(() -> content.setBusy(false));
        }
        return menu;
    }
}
