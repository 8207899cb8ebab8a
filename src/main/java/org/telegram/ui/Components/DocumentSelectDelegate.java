/*
 * Callbacks from a file list to its owner: open the system picker, report that the list was
 * dismissed, and deliver the picked photo or file paths with their send options.
 */
package org.telegram.ui.Components;

import java.util.ArrayList;

/** What the attach sheet's file list tells its owner. */
public interface DocumentSelectDelegate {
    void openSystemPicker();

    void onDismissed();

    void onPhotosSelected(ArrayList paths, boolean notify, int scheduleDate, long payStars);

    void onFilesSelected(ArrayList paths, String caption, ArrayList captionEntities, ArrayList messages, boolean notify, int scheduleDate, long payStars, boolean broadcast, long suggestAmount);
}
