/*
 * Takes a computed RenderState and installs it on the preview view only if its key still matches
 * the view's latest request, so results from older requests are ignored. Kind 0 feeds the normal
 * preview, and any other kind feeds the QR preview.
 */
package app.sharetheme;

import android.text.TextUtils;

import org.telegram.messenger.ObjectCallback;

public final class ThemeLoadCallback implements ObjectCallback {

    static final int KIND_PREVIEW = 0;

    public final int kind;
    public final ThemePreviewView view;
    public final String key;

    public ThemeLoadCallback(ThemePreviewView view, String key, int kind) {
        this.kind = kind;
        this.view = view;
        this.key = key;
    }

    @Override
    public void onResult(Object result) {
        switch (kind) {
            case KIND_PREVIEW:
                ThemePreviewView preview = this.view;
                RenderState state = (RenderState) result;
                // A key that no longer matches renderKey means the view has asked for a newer
                // render since.
                if (TextUtils.equals(preview.renderKey, key)) {
                    // The first state is set straight on the renderer and later ones animate. In
                    // QR mode the state is only stored.
                    boolean firstTime = preview.renderState == null;
                    preview.renderState = state;
                    if (preview.qrMode) {
                        return;
                    }
                    if (firstTime) {
                        preview.renderer.setState(state);
                        preview.invalidate();
                    } else {
                        preview.animateTo(state);
                    }
                }
                break;
            default:
                preview = this.view;
                state = (RenderState) result;
                // Here the key is checked against qrRenderKey, and the result goes to
                // qrRenderState.
                if (TextUtils.equals(preview.qrRenderKey, key)) {
                    preview.qrRenderState = state;
                    // When the QR is loading and waiting on this render, the wait ends,
                    // qrRenderDeadline is set 60 s ahead in wall-clock milliseconds, and qrHash is
                    // reset to -1.
                    if (preview.qrMode && (preview.qrLoading && preview.waitingQrRender)) {
                        preview.waitingQrRender = false;
                        preview.qrRenderDeadline = System.currentTimeMillis() + 60_000;
                        preview.qrHash = -1;
                    }
                    if (preview.qrMode) {
                        preview.animateTo(state);
                    }
                }
        }

    }
}
