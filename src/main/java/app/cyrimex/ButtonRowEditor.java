/*
 * Edits one button slot in a button-row block of an instant page layout. The slot is given by
 * buttonIndex: an index inside the row's button list targets an existing button, and any other
 * value means a new button appended at the end. Each change is bracketed by commitNow and
 * forceCommit on the page history when there is one. The list view is then refreshed and the page
 * delegate is told the content changed. getRow returns null unless the row's block is a button
 * row, and each method treats null as having no row.
 */
package app.cyrimex;

import android.text.TextUtils;

import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_keyboard;

public final class ButtonRowEditor {
    public final InstantPageLayout pageView;
    public final BlockState row;
    public final int buttonIndex;

    public ButtonRowEditor(InstantPageLayout pageView, BlockState row, int buttonIndex) {
        this.pageView = pageView;
        this.row = row;
        this.buttonIndex = buttonIndex;
    }

    public final void setButton(String text, TL_keyboard.InlineButtonType type) {
        TL_keyboard.PageButton button;
        // Empty text or an unsupported type leaves the row unchanged, and no history commit is
        // made.
        if (TextUtils.isEmpty(text) || !ButtonTypes.isSupported(type)) {
            return;
        }
        TL_iv.pageBlockButtonRow row = getRow();
        if (row == null) {
            return;
        }
        // Example: with 3 buttons, index 1 replaces a button, while index 3 or -1 appends one. An
        // append to a row that already holds 8 buttons is dropped.
        boolean replace = this.buttonIndex >= 0 && this.buttonIndex < row.buttons.size();
        if (!replace && row.buttons.size() >= 8) {
            return;
        }
        InstantPageLayout instantPageLayout = this.pageView;
        PageHistory pageHistory = instantPageLayout.history;
        if (pageHistory != null) {
            pageHistory.commitNow();
        }
        if (replace) {
            button = row.buttons.get(this.buttonIndex);
        } else {
            button = new TL_keyboard.PageButton();
        }
        button.text = RichTextUtils.fromString(text);
        button.type = type;
        // A replaced button keeps its existing style, and only a button with no style gets a new
        // style object.
        if (button.style == null) {
            button.style = new TL_keyboard.RichButtonStyle();
        }
        if (!replace) {
            row.buttons.add(button);
        }
        // The list refreshes before forceCommit, and the delegate is notified after it.
        instantPageLayout.listView.update(false);
        pageHistory = instantPageLayout.history;
        if (pageHistory != null) {
            pageHistory.forceCommit();
        }
        instantPageLayout.delegate.onContentChanged();
    }

    public final void removeButton() {
        TL_iv.pageBlockButtonRow row = getRow();
        if (row != null && this.buttonIndex >= 0 && this.buttonIndex < row.buttons.size()) {
            InstantPageLayout instantPageLayout = this.pageView;
            PageHistory pageHistory = instantPageLayout.history;
            if (pageHistory != null) {
                pageHistory.commitNow();
            }
            row.buttons.remove(this.buttonIndex);
            instantPageLayout.listView.update(false);
            pageHistory = instantPageLayout.history;
            if (pageHistory != null) {
                pageHistory.forceCommit();
            }
            instantPageLayout.delegate.onContentChanged();
        }
    }

    public final boolean hasButton() {
        TL_iv.pageBlockButtonRow row = getRow();
        return row != null && this.buttonIndex >= 0 && this.buttonIndex < row.buttons.size();
    }

    public final TL_iv.pageBlockButtonRow getRow() {
        BlockState row = this.row;
        if (row == null || !(row.block instanceof TL_iv.pageBlockButtonRow)) {
            return null;
        }
        return (TL_iv.pageBlockButtonRow) row.block;
    }
}
