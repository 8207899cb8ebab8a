/*
 * Routes one asynchronous result back to the share-link fragment, and the kind fixed at
 * construction decides how onResult reads its argument. Kind 0 treats the result as a link string
 * and opens it from the parent activity. Any other kind treats it as a saved Uri and shows a
 * download bulletin on the preview.
 */
package app.sharetheme;

import android.net.Uri;

import com.owpengram.messenger.R;

import org.telegram.messenger.LocaleController;
import org.telegram.messenger.ObjectCallback;

public final class ActionCallback implements ObjectCallback {

    public final int kind;
    public final ShareLinkFragment host;

    public ActionCallback(ShareLinkFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onResult(Object arg) {
        switch (kind) {
            case 0: {
                String link = (String) arg;
                // No link is opened when getParentActivity returns null.
                if (host.getParentActivity() != null) {
                    links.UrlOpener.open(host.getParentActivity(), link);
                }
                return;
            }
            default: {
                Uri saved = (Uri) arg;
                ThemePreviewView preview = host.qrView;
                // The bulletin is skipped when the preview is null or the host is finished; the
                // Uri itself is only cast here and not otherwise used.
                if (preview != null && !host.isFinished) {
                    preview.showBulletin(R.drawable.msg_download, LocaleController.getString(2131746455, null), null);
                }
                return;
            }
        }
    }
}
