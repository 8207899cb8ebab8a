/*
 * Runs one of two deferred jobs on a ThemePreviewView, chosen by mode. Mode 0 warms up the first
 * unique gifts: it preloads each model document and prepares the gift. Any other mode handles a
 * touch on the six-column picker grid. It maps the touch point to a cell and removes that cell's
 * item from the selection, then refreshes and saves the selection.
 */
package app.sharetheme;

import java.util.ArrayList;
import java.util.Iterator;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.tl.TL_stars;

public final class DeferredGridTask implements Runnable {
    public final int mode;
    public final ThemePreviewView owner;

    public DeferredGridTask(ThemePreviewView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        ThemePreviewView preview = this.owner;
        switch (mode) {
            case 0:
                ArrayList gifts = preview.uniqueGifts;
                // At most nine gifts are handled, and fewer if the list is shorter. An empty list
                // does nothing.
                for (int i = 0; i < Math.min(gifts.size(), 9); i++) {
                    TL_stars.TL_starGiftUnique gift = (TL_stars.TL_starGiftUnique) gifts.get(i);
                    Iterator it = gift.attributes.iterator();
                    while (it.hasNext()) {
                        TL_stars.StarGiftAttribute starGiftAttribute = (TL_stars.StarGiftAttribute) it.next();
                        // A gift can carry several attributes, so every model attribute that has a
                        // document is preloaded, not just the first.
                        if ((starGiftAttribute instanceof TL_stars.starGiftAttributeModel) && ((TL_stars.starGiftAttributeModel) starGiftAttribute).document != null) {
                            preview.preloadGiftModel(gift.id, ((TL_stars.starGiftAttributeModel) starGiftAttribute).document);
                        }
                    }
                    // prepareGift runs for each gift in range, whether or not a model document was
                    // found.
                    preview.prepareGift(gift);
                }
                break;
            default:
                ArrayList selected = preview.selectedItems;
                // The job does nothing unless the picker is at least half shown, is in picker mode
                // 1, and the touch was not cancelled.
                if (preview.pickerProgress < 0.5f || preview.pickerMode != 1 || preview.touchCancelled) {
                    break;
                } else {
                    float touchX = preview.touchX;
                    float touchY = preview.touchY;
                    // Cell size is the width left after 14dp margins on each side, split into six
                    // columns. For example, a 1080px width at 3px per dp gives (1080 - 84) / 6 =
                    // 166px.
                    float cellSize = (preview.getWidth() - AndroidUtilities.dp(28.0f)) / 6.0f;
                    // The touch Y is moved into scrolled content coordinates by adding
                    // gridScrollY, then measured from 16dp below the grid's top.
                    float offsetY = (preview.gridScrollY + touchY) - (preview.gridRect.top + AndroidUtilities.dp(16.0f));
                    int index = -1;
                    // Map the touch point to a cell of the six-column grid
                    if (!(offsetY < 0.0f) && !(touchX < AndroidUtilities.dp(14.0f)) && touchX < preview.getWidth() - AndroidUtilities.dp(14.0f) && !(touchY < preview.gridRect.top + AndroidUtilities.dp(8.0f))) {
                        // Row times six plus column gives the cell. For example, offsetY 400 and
                        // touchX - 14dp = 200 with 166px cells give row 2, column 1, so cell 13.
                        // The right-margin test keeps the column below six.
                        int cell = ((int) (offsetY / cellSize)) * 6 + (int) ((touchX - AndroidUtilities.dp(14.0f)) / cellSize);
                        // Only the first six rows, cells 0 to 35, count. A touch lower down is
                        // ignored.
                        if (cell >= 0 && cell < 36) {
                            index = cell;
                        }
                    }
                    if (index >= 0) {
                        String[] gridItems = ThemePreviewView.GRID_ITEMS;
                        if (selected.contains(gridItems[index])) {
                            // If the same item appears more than once, only its last occurrence is
                            // removed.
                            int lastIndex = selected.lastIndexOf(gridItems[index]);
                            if (lastIndex >= 0) {
                                selected.remove(lastIndex);
                                // The selection is refreshed before it is saved, and both happen
                                // only when something was actually removed.
                                preview.updateSelection();
                                preview.saveSelection();
                            }
                        }
                    }
                }
                break;
        }
    }
}
