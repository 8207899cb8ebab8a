package org.telegram.utils.twidget;

import java.util.ArrayList;

/**
 * The sizes a message's widget had, newest first, one per width in dp: {width, height, opaque}.
 */
public class HeightCache {
    public final ArrayList<int[]> heights = new ArrayList<>();

    /** Records the size for this width; false when it is already the newest entry for it. */
    public synchronized boolean update(int width, int height, boolean opaque) {
        int anchor = opaque ? 1 : 0;
        for (int i = 0; i < heights.size(); i++) {
            int[] entry = heights.get(i);
            if (entry[0] == width) {
                if (entry[1] == height && entry[2] == anchor) {
                    return false;
                }
                heights.remove(i);
                break;
            }
        }
        heights.add(0, new int[] {width, height, anchor});
        while (heights.size() > 4) {
            heights.remove(heights.size() - 1);
        }
        return true;
    }
}
