/*
 * Callbacks from the attach gallery to its owner. The gallery's Add button calls onPhotoEntryUsed
 * once for each selected entry, in pick order. It then calls onButtonPressed with type 7, sameSize
 * true, and every other argument false or 0.
 */
package org.telegram.ui.Components;

import java.util.ArrayList;

import org.telegram.messenger.MediaEntry;
import org.telegram.tgnet.TLRPC;

/** What the attach sheet's gallery tells its owner. */
public interface PhotoLayoutDelegate {
    boolean needsCaption();

    void onObjectSelected(Object what);

    void onPhotoEntryUsed(MediaEntry photoEntry);

    void onButtonPressed(int type, boolean gifGroup, boolean sameSize, int width, int height, long estimatedSize, boolean halfVideo, boolean fast, long param);

    void onOpened();

    void onUserSelected(TLRPC.User user);

    void sendSelected(ArrayList photos, CharSequence caption, boolean notify, int scheduleDate, int ttl, long payStars, boolean broadcast, long suggestAmount);

    boolean selectsOnClick();

    void onClosed();
}
