// Stand-in for the push messaging library's settings.
package push;

public class PushSettings {
    public static int version;
}
