/*
 * Appends both strings to the caller's builder, which keeps them, and returns the builder's whole
 * content, including any text it held before.
 */
package text;

/** String building helpers. */
public class Strings {
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
