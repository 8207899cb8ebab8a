/*
 * Receives the attach sheet's document callbacks for the page editor and inserts the chosen file
 * into the page layout. The system picker can be opened for any MIME type. On selection, the first
 * local path is used, or else the first chosen message's document, and the sheet is then
 * dismissed.
 */
package app.cyrimex;

import android.content.Intent;

import java.util.ArrayList;

import org.telegram.messenger.FileLog;
import org.telegram.messenger.MessageObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.AttachAlert;
import org.telegram.ui.Components.DocumentSelectDelegate;

public final class FileAttachDelegate implements DocumentSelectDelegate {
    public final PageEditorFragment fragment;
    public final AttachAlert attachAlert;

    public FileAttachDelegate(PageEditorFragment fragment, AttachAlert alert) {
        this.fragment = fragment;
        this.attachAlert = alert;
    }

    @Override
    public void openSystemPicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            // The result returns to the fragment under request code 21; a launch failure, such as
            // no app handling the intent, is logged rather than thrown.
            fragment.startActivityForResult(intent, 21);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onPhotosSelected(ArrayList paths, boolean notify, int scheduleDate, long payStars) {
    }

    @Override
    public void onFilesSelected(ArrayList paths, String caption, ArrayList captionEntities, ArrayList messages, boolean notify, int scheduleDate, long payStars, boolean broadcast, long suggestAmount) {
        // Local paths take priority over messages, and only the first entry of either list is
        // used.
        if (!paths.isEmpty()) {
            String path = (String) paths.get(0);
            fragment.pageLayout.insertFile(path);
        } else if (!messages.isEmpty()) {
            InstantPageLayout pageLayout = fragment.pageLayout;
            MessageObject message = (MessageObject) messages.get(0);
            // A message without a document inserts nothing; the owner's attachPath is passed only
            // when the message has an owner.
            if (message != null && message.getDocument() != null) {
                TLRPC.Document document = message.getDocument();
                TLRPC.Message owner = message.messageOwner;
                pageLayout.insertDocument(document, owner != null ? owner.attachPath : null);
            }
        }

        // The sheet is dismissed even when nothing was inserted.
        attachAlert.dismiss(true);
    }
}
