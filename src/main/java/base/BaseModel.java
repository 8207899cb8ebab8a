package base;

/**
 * Declares nothing beyond Model. Subclasses share this supertype.
 */
public abstract class BaseModel extends Model {
}
