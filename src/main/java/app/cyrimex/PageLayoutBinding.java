package app.cyrimex;

/** Something bound to a page layout. */
public interface PageLayoutBinding {
}
