/*
 * Pairs an array of block snapshots with a focus state in final fields.
 */
package app.cyrimex;

public final class PageSet {

	public final BlockSnapshot[] items;
	public final FocusState focus;

	public PageSet(BlockSnapshot[] items, FocusState focus) {
		this.items = items;
		this.focus = focus;
	}
}
