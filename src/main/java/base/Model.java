package base;

/** The common supertype of the app's models. */
public abstract class Model {
}
