package app.cyrimex;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_keyboard;
import org.telegram.ui.ActionBar.AlertDialog;

/**
 * The button editor's state: the label and value fields, the chosen kind (0 URL, 1 copy text,
 * 2 user) and the button type made from them. The type goes to a button of a row (editor) or to a
 * button in text (request) once set.
 */
public final class LinkHandler {
    public static final String[] KINDS = {"URL", "Copy text", "User"};
    public final ButtonRowEditor editor;
    public final ButtonEditRequest request;
    public final EditText labelField;
    public final EditText valueField;
    public final TextView[] kindViews = new TextView[3];
    public final LinearLayout view;
    public int kind;
    public TL_keyboard.InlineButtonType type;
    public AlertDialog dialog;

    public LinkHandler(Context context, ButtonRowEditor editor, ButtonEditRequest request) {
        this.editor = editor;
        this.request = request;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        labelField = new EditText(context);
        labelField.setHint("Label");
        valueField = new EditText(context);
        valueField.setHint("Link, text to copy or user id");
        LinearLayout kinds = new LinearLayout(context);
        for (int i = 0; i < KINDS.length; i++) {
            int k = i;
            TextView option = kindViews[i] = new TextView(context);
            option.setText(KINDS[i]);
            option.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
            option.setOnClickListener(v -> setKind(k));
            kinds.addView(option);
        }
        TL_keyboard.InlineButtonType current = null;
        if (editor != null && editor.hasButton()) {
            TL_keyboard.PageButton button = editor.getRow().buttons.get(editor.buttonIndex);
            labelField.setText(RichTextUtils.toPlainText(button.text));
            current = button.type;
        } else if (request != null) {
            labelField.setText(request.editText.getText().subSequence(request.start, request.end));
            current = request.span.button.type;
        }
        if (current instanceof TL_keyboard.TL_inlineButtonTypeUrl) {
            valueField.setText(((TL_keyboard.TL_inlineButtonTypeUrl) current).url);
        } else if (current instanceof TL_keyboard.TL_inlineButtonTypeCopy) {
            kind = 1;
            valueField.setText(((TL_keyboard.TL_inlineButtonTypeCopy) current).copy_text);
        } else if (current instanceof TL_keyboard.TL_inlineButtonTypeUserProfile) {
            kind = 2;
            valueField.setText(String.valueOf(((TL_keyboard.TL_inlineButtonTypeUserProfile) current).user_id));
        }
        setKind(kind);
        view.addView(labelField);
        view.addView(kinds);
        view.addView(valueField);
    }

    public void setKind(int kind) {
        this.kind = kind;
        for (int i = 0; i < kindViews.length; i++) {
            kindViews[i].setSelected(i == kind);
            kindViews[i].setTextColor(i == kind ? 0xff3a8fd8 : 0xff8a8a8a);
        }
    }

    /** Makes the button type of the value for the chosen kind; a user id that is not a number is ignored. */
    public void submit() {
        String value = valueField.getText().toString().trim();
        if (kind == 2) {
            try {
                new InlineButtonAction(this, 0).run(Long.parseLong(value));
            } catch (NumberFormatException ignore) {
            }
        } else {
            new InlineButtonAction(this, kind).onTextEntered(value);
        }
    }

    /** The type was chosen: it is applied right after, on the UI thread. */
    public void setButtonType(TL_keyboard.InlineButtonType type) {
        this.type = type;
        AndroidUtilities.runOnUIThread(new PageRunnable(this, true, 0));
    }

    /** Applies the type (and the label, for a row button); false when there's nothing to apply. */
    boolean apply() {
        String label = labelField.getText().toString().trim();
        if (type == null) {
            return false;
        }
        if (editor != null) {
            editor.setButton(label, type);
            return true;
        }
        if (request != null && !TextUtils.isEmpty(label)) {
            TL_iv.textButton button = request.span.button;
            button.type = type;
            request.layout.onSpansChanged(request.editText);
            return true;
        }
        return false;
    }
}
