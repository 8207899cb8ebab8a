/*
 * Contract between PageEditText fields and their host. It covers the edit lifecycle, text and size
 * changes, and queries on whether editing may start or is in progress.
 */
package app.cyrimex;

import android.text.Editable;

public interface PageEditorCallback {

	public boolean onEditStart(PageEditText editText);

	public void onEditDone(PageEditText editText);

	public void onEditCancelled();

	public void onEditRange(PageEditText editText, int start, int end);

	public void onTextChanged(CharSequence text);

	public void onSizeChanged(int width, int height);

	public void onItemSelected(PageEditText editText);

	public void onEditableChanged(Editable editable);

	public boolean canEdit(PageEditText editText);

	public boolean hasActiveEdit();

	public boolean setEditable(boolean editable);
}
