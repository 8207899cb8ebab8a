package theme;

/** Hooks into the theme. */
public interface ThemeCallbacks {
    boolean v();

    void w(boolean b, float[] values);
}
