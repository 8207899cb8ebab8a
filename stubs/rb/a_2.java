package rb;

/** Stand-in for the outside language runtime's string join. */
public final class a_2 {
    public static String f(String first, String second) {
        return first + second;
    }
}
