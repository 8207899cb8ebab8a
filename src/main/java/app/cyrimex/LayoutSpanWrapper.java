/*
 * Presents either a raw text Layout or another SelectableRegion as a SelectableRegion. Each call
 * picks its branch from the kind fixed at construction, so one wrapper type serves both plain
 * layouts and nested regions.
 */
package app.cyrimex;

import android.graphics.Rect;
import android.text.Layout;

import org.telegram.ui.Cells.SelectableRegion;

/**
 * Kinds 0–2 wrap a Layout and use the offsets as absolute positions. Any other kind wraps a SelectableRegion
 * and delegates to it, adding the offsets.
 */
public final class LayoutSpanWrapper
implements SelectableRegion {

	/**
	 * kind is not checked against source. A kind of 0–2 with a source that is not a Layout, or any
	 * other kind with a source that is not a SelectableRegion, throws ClassCastException at the
	 * first cast.
	 */
	public final int kind;
	public final Object source;
	public final int offsetX;
	public final int offsetY;

	public LayoutSpanWrapper(Object source, int offsetX, int offsetY, int kind) {
		this.kind = kind;
		this.source = source;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public Layout getLayout() {
		switch (this.kind) {
			case 0:
			case 1:
			case 2: {
				return (Layout) this.source;
			}
		}
		return ((SelectableRegion) this.source).getLayout();
	}

	@Override
	public Rect getRect() {
		// getRect returns null for every kind and never consults a wrapped region.
		switch (this.kind) {
			case 1:
			case 2: {
				return null;
			}
			case 0: {
				return null;
			}
		}
		return null;
	}

	@Override
	public CharSequence getPrefix() {
		switch (this.kind) {
			case 0:
			case 1:
			case 2: {
				return null;
			}
		}
		return ((SelectableRegion) this.source).getPrefix();
	}

	@Override
	public int getRow() {
		// Only kind 2 reports row 1. Kinds 0 and 1 report row 0, and other kinds report the
		// wrapped region's row.
		switch (this.kind) {
			case 0:
			case 1: {
				return 0;
			}
			case 2: {
				return 1;
			}
		}
		return ((SelectableRegion) this.source).getRow();
	}

	@Override
	public CharSequence getText() {
		switch (this.kind) {
			case 0:
			case 1:
			case 2: {
				return ((Layout) this.source).getText();
			}
		}
		return ((SelectableRegion) this.source).getText();
	}

	@Override
	public int getX() {
		switch (this.kind) {
			case 0:
			case 1:
			case 2: {
				return this.offsetX;
			}
		}
		// Example: a wrapped region at x=20 with offsetX 12 reports 32, while a Layout kind with
		// offsetX 12 reports 12.
		return ((SelectableRegion) this.source).getX() + this.offsetX;
	}

	@Override
	public int getY() {
		switch (this.kind) {
			case 0:
			case 1:
			case 2: {
				return this.offsetY;
			}
		}
		return ((SelectableRegion) this.source).getY() + this.offsetY;
	}
}
