/*
 * Plain mutable record of a named start-to-end range with a selected flag.
 */
package app.sharetheme;

public final class Swatch {
    public String name;
    public float start;
    public float end;
    public boolean selected;
}
