// Stand-in for Play services' policy that picks a dynamic module's version (the short form).
package modules;

import android.content.Context;

public interface VersionChooser {
    VersionSelection selectModule(Context context, String moduleId, VersionSource source);
}
