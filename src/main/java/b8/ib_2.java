package b8;

/** The common supertype of the app's models. */
public abstract class ib_2 {
}
