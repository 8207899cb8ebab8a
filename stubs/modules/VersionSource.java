// Stand-in for Play services' source of a dynamic module's preferred and fallback versions.
package modules;

import android.content.Context;

public interface VersionSource {
    int getPreferredVersion(Context context, String moduleId, boolean forceStaging);

    int getFallbackVersion(Context context, String moduleId);
}
