package app.cyrimex;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.EditTextEffects;

/**
 * A text field of the page. Its listener hears text and selection changes (not those made with
 * setTextSilently), Enter in a one-line field and the start of an edit; its delegate is told to redraw.
 * A backspace at the start goes to the page's selection helper, the arrow keys move the caret to the
 * next row's field at the line ends, and taps on a button in the text go to the button's listener.
 */
public class PageEditText extends EditText {

    /** Told that the field needs its cell redrawn. */
    public interface Delegate {
        void onChanged();
    }

    public final Theme.ResourcesProvider resourcesProvider;
    public PageEditorCallback listener;
    public Delegate delegate;
    public EditTextEffects effects;
    public boolean spansChanged;
    public boolean allowNewlines = true;
    public boolean locked;
    public boolean autoBold;
    public boolean accentHint;
    public int textColorKey = Theme.key_text;
    private boolean silent;
    /** The length at the last selection change: a caret that moves with the text is no selection of the user's. */
    private int selectionLength;
    private int savedStart, savedEnd;

    public PageEditText(Context context, Theme.ResourcesProvider resourcesProvider) {
        super(context);
        this.resourcesProvider = resourcesProvider;
        effects = new EditTextEffects(this);
        setBackground(null);
        setPadding(0, 0, 0, 0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!allowNewlines) {
                    int at = s.toString().indexOf('\n');
                    if (at >= 0) {
                        s.delete(at, at + 1);
                        if (listener != null) {
                            setSelection(Math.min(at, length()));
                            listener.onEditDone(PageEditText.this);
                        }
                        return;
                    }
                }
                if (!silent && listener != null) {
                    listener.onTextChanged(s);
                }
            }
        });
        setOnEditorActionListener((v, actionId, event) -> {
            if (!allowNewlines && listener != null) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    listener.onEditDone(this);
                }
                return true;
            }
            return false;
        });
        // while rows are selected, typed text replaces the selection (C) and a backspace ends it (D); the field keeps its text
        setFilters(new InputFilter[] {(source, start, end, dest, dstart, dend) -> {
            InstantPageLayout layout = InstantPageLayout.findLayout(this);
            if (layout == null || dest != getText() || !layout.inputView.isInSelectionMode()) {
                return null;
            }
            if (end > start) {
                layout.inputView.type(source.subSequence(start, end));
            } else {
                layout.inputView.onTypingDone();
            }
            return dest.subSequence(dstart, dend);
        }});
        updateColors();
    }

    public void setListener(PageEditorCallback listener) {
        this.listener = listener;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** A one-line field turns Enter into the end of the edit (the row splits). */
    public void setAllowNewlines(boolean allow) {
        allowNewlines = allow;
        setImeOptions(allow ? EditorInfo.IME_ACTION_NONE : EditorInfo.IME_ACTION_NEXT);
    }

    /** A locked field can't be edited. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        setFocusable(!locked);
        setFocusableInTouchMode(!locked);
        setCursorVisible(!locked);
    }

    public void setTextColorKey(int key) {
        textColorKey = key;
        updateColors();
    }

    /** The hint in the accent colour. */
    public void setAccentHint(boolean accent) {
        accentHint = accent;
        updateColors();
    }

    public void updateColors() {
        int color = Theme.getColor(textColorKey, resourcesProvider);
        setTextColor(color);
        setHintTextColor(accentHint ? Theme.multAlpha(0.6f, Theme.getColor(Theme.key_arrow, resourcesProvider)) : Theme.multAlpha(0.5f, color));
    }

    /** Bold text unless the text carries styles of its own. */
    public void setAutoBold(boolean bold) {
        autoBold = bold;
        setTypeface(bold ? AndroidUtilities.bold() : Typeface.DEFAULT);
    }

    /** Sets the text without telling the listener. */
    public void setTextSilently(CharSequence text) {
        silent = true;
        try {
            setText(text);
            setSelection(Math.min(savedEnd, length()));
        } finally {
            silent = false;
        }
    }

    /** Lays the text out and redraws it again, as after a change of spans. */
    public void refresh() {
        spansChanged = false;
        requestLayout();
        invalidate();
        if (delegate != null) {
            delegate.onChanged();
        }
    }

    /** Takes the focus back with the selection it had. */
    public void restoreFocus() {
        requestFocus();
        int len = length();
        setSelection(Math.min(savedStart, len), Math.min(savedEnd, len));
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        savedStart = selStart;
        savedEnd = selEnd;
        boolean typed = length() != selectionLength;
        selectionLength = length();
        if (listener != null && !silent && !typed) {
            listener.onEditRange(this, selStart, selEnd);
        }
        if (delegate != null) {
            delegate.onChanged();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        InstantPageLayout layout = InstantPageLayout.findLayout(this);
        if (focused && layout != null && layout.inputView != null) {
            layout.inputView.onFieldFocused();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        InstantPageLayout layout = InstantPageLayout.findLayout(this);
        if (layout != null) {
            if (keyCode == KeyEvent.KEYCODE_DEL && getSelectionStart() == 0 && getSelectionEnd() == 0 && layout.inputView != null && layout.inputView.onDeleteAtStart()) {
                return true;
            }
            Layout text = getLayout();
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && (text == null || text.getLineForOffset(getSelectionStart()) == 0)) {
                return layout.moveCaret(this, true);
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && (text == null || text.getLineForOffset(getSelectionEnd()) == text.getLineCount() - 1)) {
                return layout.moveCaret(this, false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getLayout() != null && getText() != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            ButtonSpan[] spans = getText().getSpans(offset, offset, ButtonSpan.class);
            InstantPageLayout layout = InstantPageLayout.findLayout(this);
            if (spans.length > 0 && spans[0].listener == null && layout != null) {
                // a button rebuilt from saved text (reopen, undo, redo) gets the page's listener, as a new one does
                spans[0].attach(layout.spanClickListener, this, layout.spanCallback);
            }
            if (spans.length > 0 && spans[0].listener != null) {
                spans[0].listener.onButtonSpanClick(this, spans[0], event.getEventTime() - event.getDownTime() > 500);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
