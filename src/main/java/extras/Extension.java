package extras;

/** An extension that a cell delegate may offer. */
public interface Extension {
}
