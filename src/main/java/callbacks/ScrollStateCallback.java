package callbacks;

/** Told when an emoji picker's programmatic scroll ends (kind 2). */
public class ScrollStateCallback {
    public final Object owner;
    public final int kind;

    public ScrollStateCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
