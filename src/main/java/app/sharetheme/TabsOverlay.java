package app.sharetheme;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Carries the share screen to its tab strip's overlay, and opens the app's settings from the camera alert. */
public final class TabsOverlay implements DialogInterface.OnClickListener {
    public final ShareLinkFragment fragment;

    public TabsOverlay(ShareLinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.getParentActivity() != null) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + fragment.getParentActivity().getPackageName()));
            fragment.getParentActivity().startActivity(intent);
        }
    }
}
