/*
 * Dispatches on kind and casts owner and arg to the types that kind needs; any other kind does
 * nothing. Kind 15 writes the bitmap as a PNG through saveToGallery and, only when that gives a
 * Uri, posts ActionCallback mode 1 with it to the UI thread. Kind 16 installs a result listener on
 * the LaunchActivity before launching the image picker, and that listener hands the chosen image's
 * Uri to the scanner. saveToGallery turns every failure into a logged null.
 */
package tasks;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.FileLog;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.LaunchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.sharetheme.ActionCallback;
import app.sharetheme.EmojiPickerBase;
import app.sharetheme.ScannerView;
import app.sharetheme.ShareLinkFragment;

/**
 * Work on a document or picture, chosen by kind: 14 starts the share screen's transition,
 * 15 saves its QR picture to the gallery, 16 picks a picture for its scanner, 9 hands a fetched
 * emoji document to the emoji picker.
 */
public class DocumentMessageTask implements Runnable {
    /**
     * Request code for the image picker; the listener set in kind 16 ignores results carrying any
     * other code.
     */
    public static final int GALLERY_REQUEST = 35;

    public final int kind;
    public final Object owner;
    public final Object arg;

    public DocumentMessageTask(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9: {
                // The document is known now (findDocument finds it), so its id is no longer pending.
                EmojiPickerBase picker = (EmojiPickerBase) owner;
                picker.pendingIds.remove(((TLRPC.Document) arg).id);
                picker.reloadSections();
                break;
            }
            case 14:
                ShareLinkFragment.startAnimation((ShareLinkFragment) owner, (AnimatorSet) arg);
                break;
            case 15: {
                ShareLinkFragment fragment = (ShareLinkFragment) owner;
                // The file write runs on whichever thread runs this task; only the callback is
                // moved to the UI thread.
                Uri uri = saveToGallery((Bitmap) arg);
                if (uri != null) {
                    AndroidUtilities.runOnUIThread(() -> new ActionCallback(fragment, 1).onResult(uri));
                }
                break;
            }
            case 16: {
                Activity activity = ((ShareLinkFragment) owner).getParentActivity();
                ScannerView scanner = (ScannerView) arg;
                // Only LaunchActivity has the listener field; under any other activity nothing is
                // launched.
                if (activity instanceof LaunchActivity) {
                    ((LaunchActivity) activity).activityResultListener = (requestCode, data) -> {
                        // A cancelled or empty pick gives null data or a null Uri and is dropped.
                        if (requestCode == GALLERY_REQUEST && data != null && data.getData() != null) {
                            scanner.decode(data.getData());
                        }
                    };
                    activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY_REQUEST);
                }
                break;
            }
        }
    }

    /** The picture as a PNG in the shared Pictures folder: by path with legacy storage, else through MediaStore. */
    private static Uri saveToGallery(Bitmap bitmap) {
        // The current milliseconds keep names of separate saves apart.
        String name = "qr_" + System.currentTimeMillis() + ".png";
        try {
            // On Android 10 and later, unless legacyStorage is set, the PNG goes through
            // MediaStore under Pictures; otherwise it is written by path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !BuildVars.legacyStorage) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = org.telegram.messenger.ApplicationLoader.applicationContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // insert can return null, and then nothing has been written.
                if (uri == null) {
                    return null;
                }
                // try-with-resources closes the stream even if compress throws; PNG is lossless,
                // so the quality 100 has no effect.
                try (OutputStream out = org.telegram.messenger.ApplicationLoader.applicationContext.getContentResolver().openOutputStream(uri)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return uri;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The mkdirs result is ignored; if the folder is still missing, FileOutputStream
            // throws and null is returned.
            dir.mkdirs();
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }
}
