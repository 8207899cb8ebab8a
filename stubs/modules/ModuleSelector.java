// Stand-in for Play services' policy that picks a dynamic module's version.
package modules;

import android.content.Context;

public interface ModuleSelector {
    ModuleChoice selectModule(Context context, String moduleId, ModuleVersions versions);
}
