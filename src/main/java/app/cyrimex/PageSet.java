package app.cyrimex;

/**
 * The items array is kept as passed, not copied.
 */
public final class PageSet {

	public final BlockSnapshot[] items;
	public final FocusState owner;

	public PageSet(BlockSnapshot[] items, FocusState owner) {
		this.items = items;
		this.owner = owner;
	}
}
