package app.sharetheme;

import java.util.ArrayList;

/**
 * A titled group of items. position is set after construction.
 */
public final class ThemeGroup {
    public final int id;
    public final String title;
    public final ArrayList items;
    public int position;

    public ThemeGroup(int id, String title, ArrayList items) {
        this.id = id;
        this.title = title;
        this.items = items;
    }
}
