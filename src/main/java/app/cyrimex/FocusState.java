package app.cyrimex;

/** The focused field of a history step: its row, its index in the row and its selection. */
public final class FocusState {
    public static final FocusState NONE = new FocusState(-1, 0, 0, -1);

    public final int fieldIndex, selStart, selEnd;
    public final long rowId;

    public FocusState(int fieldIndex, int selStart, int selEnd, long rowId) {
        this.fieldIndex = fieldIndex;
        this.selStart = selStart;
        this.selEnd = selEnd;
        this.rowId = rowId;
    }
}
