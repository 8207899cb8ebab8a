/*
 * Mutable holder for an id and type, plus untyped owner, tag, extra and value.
 */
package app.cyrimex;

import java.io.Serializable;

public final class PageSlot {

	public long id;
	public Object owner;
	public int type;
	public Object tag;
	public Serializable extra;
	public Object value;
}
