package support;

/** Holds one value that a task posted elsewhere reads later. */
public class ValueHolder {
    public Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
