/*
 * Routes emoji panel events into the page editor fragment's editable fields. Emoji insertion and
 * backspace act on the field chosen by PageEditorFragment.getTargetEditText. Insertions go at the
 * position from getInsertPosition, so both depend on the focus and caret state the fragment keeps.
 * onVisibilityChanged captures that state in lastFocusedEditText and lastSelection when the panel
 * opens, and it stores the visible flag. After each insertion the caret moves past the inserted
 * text, and lastSelection follows when the target is the remembered field.
 */
package app.cyrimex;

import android.text.SpannableString;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import org.telegram.messenger.StickerSendParent;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.EmojiPager;
import org.telegram.ui.Components.EmojiDrawable;
import org.telegram.ui.Components.EmojiViewDelegate;
import org.telegram.ui.Components.CustomEmojiSpan;
import org.telegram.ui.StickersActivity;

/**
 * Emoji panel callbacks for PageEditorFragment. Most members are fixed stubs. Only visibility,
 * emoji insertion, backspace and the two sticker screens do work.
 */
public final class EmojiEditorCallbacks implements EmojiViewDelegate {
    public final PageEditorFragment fragment;

    public EmojiEditorCallbacks(PageEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final boolean A() {
        return false;
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final long a() {
        return 0L;
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final boolean b() {
        return false;
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final boolean c() {
        return false;
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void d(TLRPC.StickerSet stickerset, TLRPC.InputStickerSet inputStickerSet, boolean z) {
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void e(Object obj, Object obj2) {
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final int f() {
        return 0;
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final boolean g() {
        return false;
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void h(TLRPC.StickerSetCovered stickerSetCovered) {
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void onVisibilityChanged(int type) {
        boolean visible = false;
        PageEditorFragment fragment = this.fragment;
        // Focus and caret are captured only when the panel opens, meaning type is non-zero. When
        // the panel closes, or when no field has focus, the earlier values are kept.
        if (type != 0) {
            PageEditText focused = fragment.pageLayout.getFocusedEditText();
            if (focused != null) {
                fragment.lastFocusedEditText = focused;
                // A selection end of -1, which a field reports when it has no selection, is stored
                // as 0.
                fragment.lastSelection = Math.max(0, focused.getSelectionEnd());
            }
        }
        if (type != 0) {
            visible = true;
        }
        fragment.emojiViewVisible = visible;
        fragment.onEmojiViewVisibilityChanged(visible);
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final boolean j() {
        return false;
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final boolean onBackspace() {
        PageEditText edit = PageEditorFragment.getTargetEditText(this.fragment);
        // With no target field, or no text in it, there is nothing to delete, so the method
        // reports false without sending a key event.
        if (edit == null || edit.length() == 0) {
            return false;
        }
        // One backspace. Only the down event is dispatched.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        return true;
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void onEmojiSelected(String emoji) {
        PageEditorFragment fragment = this.fragment;
        PageEditText edit = PageEditorFragment.getTargetEditText(fragment);
        if (edit == null) {
            return;
        }
        int position = PageEditorFragment.getInsertPosition(fragment, edit);
        // Any exception during the insertion is caught and ignored, so it does not reach the
        // panel.
        try {
            // The caret offset below uses the length of the sequence that replaceEmoji returns,
            // not the length of the emoji argument.
            CharSequence emojiText = org.telegram.messenger.Emoji.replaceEmoji(emoji, edit.getPaint().getFontMetricsInt(), false, null, 0);
            edit.setText(edit.getText().insert(position, emojiText));
            // Example: a sequence of length 2 inserted at position 5 puts the caret at 7, and
            // lastSelection becomes 7 only if this field is the remembered one.
            int length = emojiText.length() + position;
            edit.setSelection(length, length);
            if (edit == fragment.lastFocusedEditText) {
                fragment.lastSelection = length;
            }
        } catch (Exception unused) {
        }
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void m(View view, TLRPC.Document document, String str, Object obj, StickerSendParent parent, boolean z, int i) {
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void n() {
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void o(EmojiPager viewPager) {
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final float p() {
        return 0.0f;
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void q() {
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void r(TLRPC.StickerSetCovered stickerSetCovered) {
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void s(int state) {
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void onShowStickerSets(ArrayList arrayList) {
        StickersActivity stickersActivity = new StickersActivity(5, arrayList);
        this.fragment.presentFragment(stickersActivity);
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void u() {
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void v(View view, Object obj, String str, Object obj2, boolean z, int i, int i2) {
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void onStickersSettingsClick() {
        StickersActivity stickersActivity = new StickersActivity(0, null);
        this.fragment.presentFragment(stickersActivity);
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void onCustomEmojiSelected(long documentId, TLRPC.Document document, String sticker, boolean z) {
        CustomEmojiSpan customEmojiSpan;
        PageEditorFragment fragment = this.fragment;
        PageEditText edit = PageEditorFragment.getTargetEditText(fragment);
        if (edit == null) {
            return;
        }
        int position = PageEditorFragment.getInsertPosition(fragment, edit);
        try {
            // A null sticker string falls back to a fixed string, so the span always has non-empty
            // text to cover.
            if (sticker == null) {
                sticker = "\ud83d\ude00";
            }
            SpannableString spannableString = new SpannableString(sticker);
            // When a document is given, the span is built from it; otherwise the span is built
            // from the document id alone.
            if (document != null) {
                customEmojiSpan = new CustomEmojiSpan(document, edit.getPaint().getFontMetricsInt());
            } else {
                customEmojiSpan = new CustomEmojiSpan(documentId, edit.getPaint().getFontMetricsInt());
            }
            customEmojiSpan.cacheType = EmojiDrawable.getCacheTypeForEnterView();
            // The span covers the whole inserted string.
            spannableString.setSpan(customEmojiSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            edit.setText(edit.getText().insert(position, spannableString));
            // Example: a string of length 2 inserted at position 3 leaves the caret at 5, with
            // nothing selected.
            int length = spannableString.length() + position;
            edit.setSelection(length, length);
            if (edit == fragment.lastFocusedEditText) {
                fragment.lastSelection = length;
            }
        } catch (Exception unused) {
        }
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final void y(long j) {
    }

    @Override // org.telegram.ui.Components.EmojiViewDelegate
    public final boolean isEmojiViewVisible() {
        // Reports the flag set in onVisibilityChanged().
        return this.fragment.emojiViewVisible;
    }
}
