/*
 * Connects the attach sheet's photo layout to the page editor. When a button press of type 7 or 8
 * arrives, the earliest MediaEntry in selection order either replaces the photo of the row held in
 * pageLayout.pendingPhotoRow or is inserted as a new photo. For any type, the pending row is then
 * cleared and the sheet dismissed. Photo entries that are used are recorded in the current
 * account's PhotoEntryStore.
 */
package app.cyrimex;

import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.messenger.MediaEntry;
import org.telegram.messenger.PhotoEntryStore;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.AttachAlert;
import org.telegram.ui.Components.ChatAttachAlertPhotoLayout;
import org.telegram.ui.Components.PhotoLayoutDelegate;

public final class PhotoAttachDelegate implements PhotoLayoutDelegate {
    public final PageEditorFragment fragment;
    public final AttachAlert attachAlert;

    public PhotoAttachDelegate(PageEditorFragment fragment, AttachAlert alert) {
        this.fragment = fragment;
        this.attachAlert = alert;
    }

    @Override
    public boolean needsCaption() {
        return false;
    }

    @Override
    public void onObjectSelected(Object what) {

    }

    @Override
    public void onPhotoEntryUsed(MediaEntry photoEntry) {
        PhotoEntryStore.getInstance(fragment.getCurrentAccount()).add(photoEntry);
    }

    @Override
    public void onButtonPressed(int type, boolean gifGroup, boolean sameSize, int width, int height, long estimatedSize, boolean halfVideo, boolean fast, long param) {
        ChatAttachAlertPhotoLayout photoLayout = attachAlert.photoLayout;

        if (type == 7 || type == 8) {
            HashMap<Object, Object> selectedPhotos = photoLayout.getSelectedPhotos();
            ArrayList<Object> selectedPhotosOrder = photoLayout.getSelectedPhotosOrder();

            InstantPageLayout pageLayout = fragment.pageLayout;
            // The pending row is taken and cleared before the loop, so it is used at most once.
            BlockState pendingRow = pageLayout.pendingPhotoRow;
            pageLayout.pendingPhotoRow = null;
            // only the first selected photo is used
            for (int index = 0; index < selectedPhotosOrder.size(); index++) {
                // Selection order holds the keys into the map; entries that are not a MediaEntry
                // are passed over.
                Object entry = selectedPhotos.get(selectedPhotosOrder.get(index));
                if (entry instanceof MediaEntry) {
                    // With a pending row, the photo replaces that row's photo; without one, it is
                    // inserted as a new block.
                    if (pendingRow != null) {
                        fragment.pageLayout.replacePhoto(pendingRow, (MediaEntry) entry);
                    } else {
                        fragment.pageLayout.insertPhoto((MediaEntry) entry);
                    }
                    break;
                }
            }
        }
        // The pending row is cleared again here, so presses of any other type also drop it.
        fragment.pageLayout.pendingPhotoRow = null;
        attachAlert.dismiss(true);
    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onUserSelected(TLRPC.User user) {

    }

    @Override
    public void sendSelected(ArrayList photos, CharSequence caption, boolean notify, int scheduleDate, int ttl, long payStars, boolean broadcast, long suggestAmount) {

    }

    @Override
    public boolean selectsOnClick() {
        return false;
    }

    @Override
    public void onClosed() {

    }
}
