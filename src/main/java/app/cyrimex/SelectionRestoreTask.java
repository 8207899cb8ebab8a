/*
 * Posted task that collapses an editor's selection to a cursor at position. It runs only when the
 * editor still has a non-empty selection, position is within its current text, and
 * selectionHelper.j0 accepts the layer, line range and position. The owner's selection layer has
 * ignoreSelectionChange set to true only while setSelection runs.
 */
package app.cyrimex;

import org.telegram.ui.Cells.TextSelectionHelper;

public final class SelectionRestoreTask implements Runnable {
    public final TextSelectionHelper selectionHelper;
    public final int startLine;
    public final int endLine;
    public final SelectionController owner;
    public final PageEditText editor;
    public final int position;

    public SelectionRestoreTask(SelectionController owner, PageEditText editor, int position, TextSelectionHelper selectionHelper, int startLine, int endLine) {
        this.owner = owner;
        this.editor = editor;
        this.position = position;
        this.selectionHelper = selectionHelper;
        this.startLine = startLine;
        this.endLine = endLine;
    }

    @Override
    public void run() {
        BlockSelectionLayer selectionLayer = owner.selectionLayer;
        PageEditText field = editor;
        // The text may have changed since the task was posted, so the length check keeps position
        // in range. j0 runs only after both earlier checks pass.
        if (field.length() >= position && field.getSelectionStart() != field.getSelectionEnd() &&
                selectionHelper.j0(selectionLayer, startLine, endLine, position)) {
            selectionLayer.ignoreSelectionChange = true;
            field.setSelection(position);
            selectionLayer.ignoreSelectionChange = false;
        }
    }
}
