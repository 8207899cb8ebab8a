package app.cyrimex;

/** Text helpers. */
public class Texts {

    /** The text followed by the value. */
    public static String concat(int value, String text) {
        return text + value;
    }
}
