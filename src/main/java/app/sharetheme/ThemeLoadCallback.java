package app.sharetheme;

import android.text.TextUtils;

import org.telegram.messenger.ObjectCallback;

/**
 * Receives a built render state. Results whose key no longer matches the view's current key are
 * dropped, so stale loads cannot overwrite newer ones.
 */
public final class ThemeLoadCallback implements ObjectCallback {

    static final int TASK_APPLY_LIGHT = 0;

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
            case TASK_APPLY_LIGHT:
                ThemePreviewView pv = this.view;
                RenderState state = (RenderState) result;
                if (TextUtils.equals(pv.renderKey, key)) {
                    // The first state is set directly and later ones animate. In QR mode the state
                    // is stored but not shown.
                    boolean firstTime = pv.renderState == null;
                    pv.renderState = state;
                    if (pv.qrMode) {
                        return;
                    }
                    if (firstTime) {
                        pv.renderer.setState(state);
                        pv.invalidate();
                    } else {
                        pv.animateTo(state);
                    }
                }
                break;
            default:
                pv = this.view;
                state = (RenderState) result;
                // When this state arrives while the QR is loading and waiting for it, the wait
                // ends and a deadline 60 s ahead is set.
                if (TextUtils.equals(pv.qrRenderKey, key)) {
                    pv.qrRenderState = state;
                    if (pv.qrMode && (pv.qrLoading && pv.waitingQrRender)) {
                        pv.waitingQrRender = false;
                        pv.qrRenderDeadline = System.currentTimeMillis() + 60_000;
                        pv.qrHash = -1;
                    }
                    if (pv.qrMode) {
                        pv.animateTo(state);
                    }
                }
        }

    }
}
