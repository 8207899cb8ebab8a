// Stand-in for Play services' choice between a dynamic module's versions: 1 preferred, -1 fallback, 0 none.
package modules;

public class VersionSelection {
    public int preferredVersion;
    public int fallbackVersion;
    public int choice;
}
