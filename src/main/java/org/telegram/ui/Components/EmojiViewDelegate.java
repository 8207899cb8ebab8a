package org.telegram.ui.Components;

import android.view.View;

import java.util.ArrayList;

import org.telegram.messenger.StickerSendParent;
import org.telegram.tgnet.TLRPC;

/** The emoji panel's delegate: what the panel asks of its screen and tells it. */
public interface EmojiViewDelegate {
    boolean A();

    long a();

    boolean b();

    boolean c();

    void d(TLRPC.StickerSet stickerSet, TLRPC.InputStickerSet inputStickerSet, boolean edit);

    void e(Object obj, Object obj2);

    int f();

    boolean g();

    void h(TLRPC.StickerSetCovered set);

    /** The panel was shown (type not 0) or hidden (0). */
    void onVisibilityChanged(int type);

    boolean j();

    /** Backspace; false when there was nothing to delete. */
    boolean onBackspace();

    /** An emoji was picked. */
    void onEmojiSelected(String emoji);

    void m(View view, TLRPC.Document document, String query, Object parent, StickerSendParent sendParent, boolean notify, int scheduleDate);

    void n();

    void o(EmojiPager pager);

    float p();

    void q();

    void r(TLRPC.StickerSetCovered set);

    void s(int state);

    /** Opens the screen of the given (trending) sticker sets. */
    void onShowStickerSets(ArrayList sets);

    void u();

    void v(View view, Object gif, String query, Object parent, boolean notify, int scheduleDate, int type);

    /** Opens the sticker settings screen. */
    void onStickersSettingsClick();

    /** A custom emoji was picked. */
    void onCustomEmojiSelected(long documentId, TLRPC.Document document, String emoticon, boolean isRecent);

    void y(long id);

    boolean isEmojiViewVisible();
}
