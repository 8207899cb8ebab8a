package listing;

import org.telegram.ui.Cells.SectionCell;

/** Told when a list binds a cell. */
public interface ListCallback {
    void onBindCell(SectionCell holder);
}
