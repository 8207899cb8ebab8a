/*
 * Holds one titled group of items with its type, plus a position field that can be set later.
 */
package app.sharetheme;

import java.util.ArrayList;

public final class ThemeGroup {
    public final int type;
    public final String title;
    public final ArrayList items;
    public int position;

    public ThemeGroup(int type, String title, ArrayList items) {
        this.type = type;
        this.title = title;
        this.items = items;
    }
}
