/*
 * Lists a folder's files off the UI thread. load walks the folder on globalQueue, sorts the files,
 * wraps each in a PanelItem and posts the list as a kind 20 task on the UI thread. items starts as
 * an empty array.
 */
package editor;

import android.view.View;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.Utilities;
import org.telegram.ui.web.WebTaskRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** A panel of the media editor and the items it shows: the files of a folder. */
public class PanelView {
    public boolean loading;
    public PanelItem[] items = new PanelItem[0];
    public final View contentView;

    public PanelView(View contentView) {
        this.contentView = contentView;
    }

    public void load(File dir) {
        loading = true;
        Utilities.globalQueue.postRunnable(() -> {
            ArrayList<PanelItem> list = new ArrayList<>();
            // Subfolders are filtered out; listFiles gives null when dir is not a readable folder,
            // which leaves the list empty.
            File[] files = dir.listFiles(File::isFile);
            if (files != null) {
                // Files sort by path name order, so items come out in a stable order.
                Arrays.sort(files);
                for (File f : files) {
                    list.add(new PanelItem(f));
                }
            }
            AndroidUtilities.runOnUIThread(new WebTaskRunnable(20, this, list));
        });
    }
}
