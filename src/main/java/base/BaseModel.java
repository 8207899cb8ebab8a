package base;

import b8.ib_2;

/**
 * Declares nothing beyond ib_2. Subclasses share this supertype.
 */
public abstract class BaseModel extends ib_2 {
}
