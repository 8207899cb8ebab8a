/*
 * Builds an attach sheet titled Files or Photos that shows either the photo layout or a document
 * list. The document list is built in both cases: one row per regular file in the public downloads
 * folder, sorted by path, then a last row that opens the system picker. Each tap calls the
 * documentDelegate set at the time of the tap.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.BottomSheet;

/**
 * The attach sheet: the gallery (photoLayout), or the files of the downloads folder, each a tap
 * that hands it to the document delegate, and an entry that opens the system picker.
 */
public class AttachAlert extends BottomSheet {
    public final ChatAttachAlertPhotoLayout photoLayout;
    public final LinearLayout documentLayout;
    public DocumentSelectDelegate documentDelegate;

    public AttachAlert(Context context, boolean files) {
        super(context, files ? "Files" : "Photos");
        photoLayout = new ChatAttachAlertPhotoLayout(context);
        documentLayout = new LinearLayout(context);
        documentLayout.setOrientation(LinearLayout.VERTICAL);
        File[] list = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // listFiles returns null when the folder cannot be read; then only the picker row is
        // added.
        if (list != null) {
            Arrays.sort(list);
        }
        for (File file : list != null ? list : new File[0]) {
            // Directories are skipped, and each file is passed alone as a one-path list.
            if (file.isFile()) {
                row(file.getName(), () -> documentDelegate.onFilesSelected(new ArrayList<>(Arrays.asList(file.getPath())), "", new ArrayList<>(), new ArrayList<>(), true, 0, 0, false, 0));
            }
        }
        row("From device\u2026", () -> documentDelegate.openSystemPicker());
        container.addView(files ? documentLayout : photoLayout);
    }

    private void row(String text, Runnable action) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // Rows are indented 16 dp, with 10 dp above and below.
        view.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10));
        view.setOnClickListener(v -> action.run());
        documentLayout.addView(view);
    }

    public void dismiss(boolean animated) {
        dismiss();
    }
}
