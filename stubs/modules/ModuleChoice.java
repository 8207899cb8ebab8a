// Stand-in for Play services' choice between a dynamic module's versions: -1 local, 1 remote, 0 none.
package modules;

public class ModuleChoice {
    public int localVersion;
    public int remoteVersion;
    public int selection;
}
