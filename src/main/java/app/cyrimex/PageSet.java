package app.cyrimex;

/**
 * The items array is kept as passed, not copied.
 */
public final class PageSet {

	public final PageSetItem[] items;
	public final SelectionState owner;

	public PageSet(PageSetItem[] items, SelectionState owner) {
		this.items = items;
		this.owner = owner;
	}
}
