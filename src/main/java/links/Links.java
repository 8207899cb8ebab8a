package links;

/** Link building helpers. */
public class Links {
    /** The base (ending in "/") followed by the path. */
    public static String join(String base, String path) {
        return base + path;
    }
}
