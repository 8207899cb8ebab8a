/*
 * Lists the image and video files lying directly in the public DCIM folder as a column of name
 * rows, followed by an Add row. A tap on a row runs toggle, which keeps selectedPhotos (id to
 * entry) and selectedPhotosOrder (ids in pick order) in step and marks the row with a check. Add
 * walks the order list, passes each entry to the delegate, then reports the button press.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MediaEntry;

/**
 * The attach sheet's gallery: the photos and videos of the camera folder; a tap selects or
 * unselects one (in order), the add button hands the selection to the delegate (type 7).
 */
public class ChatAttachAlertPhotoLayout extends LinearLayout {
    public final ArrayList<MediaEntry> entries = new ArrayList<>();
    public final ArrayList<TextView> entryViews = new ArrayList<>();
    public final TextView addButton;
    public PhotoLayoutDelegate delegate;
    private final HashMap<Object, Object> selectedPhotos = new HashMap<>();
    private final ArrayList<Object> selectedPhotosOrder = new ArrayList<>();

    public ChatAttachAlertPhotoLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // listFiles gives null for a missing or unreadable folder, hence both null checks below;
        // sorting Files orders them by path.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        if (files != null) {
            Arrays.sort(files);
        }
        for (File file : files != null ? files : new File[0]) {
            String name = file.getName().toLowerCase();
            boolean video = name.endsWith(".mp4") || name.endsWith(".mov") || name.endsWith(".webm");
            // Names are lower-cased first, so PHOTO.JPG matches too; folders fail isFile and are
            // skipped.
            if (file.isFile() && (video || name.matches(".*\\.(jpe?g|png|gif|webp)"))) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                if (!video) {
                    BitmapFactory.decodeFile(file.getPath(), options);
                }
                // decodeFile leaves outWidth and outHeight at -1 when it can't read the image, so
                // Math.max stores 0 instead; videos are never measured and also get 0.
                MediaEntry entry = new MediaEntry(entries.size(), file.getPath(), video, Math.max(0, options.outWidth), Math.max(0, options.outHeight));
                entries.add(entry);
                TextView view = new TextView(context);
                view.setText(file.getName());
                view.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10));
                view.setOnClickListener(v -> toggle(entry, view));
                entryViews.add(view);
                addView(view);
            }
        }
        addButton = new TextView(context);
        addButton.setText("Add");
        addButton.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12));
        addButton.setOnClickListener(v -> {
            for (Object key : selectedPhotosOrder) {
                delegate.onPhotoEntryUsed((MediaEntry) selectedPhotos.get(key));
            }
            delegate.onButtonPressed(7, false, true, 0, 0, 0, false, false, 0);
        });
        addView(addButton);
    }

    private void toggle(MediaEntry entry, TextView view) {
        // remove returns null only when the id wasn't selected, so this one call both tests the
        // selection and clears it.
        boolean selected = selectedPhotos.remove(entry.id) == null;
        // The cast selects remove(Object), so the id is removed by value, not used as an index.
        // Re-picking appends at the end: pick A, pick B, unpick A, pick A gives [B, A].
        selectedPhotosOrder.remove((Object) entry.id);
        if (selected) {
            selectedPhotos.put(entry.id, entry);
            selectedPhotosOrder.add(entry.id);
        }
        view.setText((selected ? "\u2713 " : "") + new File(entry.path).getName());
    }

    public HashMap<Object, Object> getSelectedPhotos() {
        return selectedPhotos;
    }

    public ArrayList<Object> getSelectedPhotosOrder() {
        return selectedPhotosOrder;
    }
}
