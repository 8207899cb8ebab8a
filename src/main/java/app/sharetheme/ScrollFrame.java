package app.sharetheme;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;

public final class ScrollFrame extends EmojiPickerBase {

    public final ShareLinkFragment host;

    public ScrollFrame(ShareLinkFragment host, Activity context, int account, HostHolder hostHolder) {
        super(context, account, hostHolder);
        this.host = host;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Visible height runs from this view's drawn top down to panelBottom, capped at the view's
        // own height. For example, top 100, translation 20 and panelBottom 300 give 180.
        float visibleHeight = Math.min((float) getHeight(), host.panelBottom - (getTop() + getTranslationY()));
        HighlightRenderer background = host.themePanelBackground;
        if (background != null) {
            background.visibleHeight = visibleHeight;
        }
        host.panelVisibleHeight = visibleHeight;
        if (background != null) {
            // Converts panelRight into the background's local x coordinate.
            background.clipRight = host.panelRight - (float) background.getLeft();
        }
        // Both values are set before the children draw, so this frame already uses them.
        super.dispatchDraw(canvas);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        ShareLinkFragment host = this.host;
        ThemePreviewView preview = host.qrView;
        // While the preview is more than half pressed or overlaid, every touch is consumed here.
        // ACTION_UP also resets the press.
        if (preview != null && (preview.pressProgress > 0.5f || preview.overlayProgress > 0.5f)) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                host.qrView.pressProgress = 0.0f;
                host.qrView.invalidate();
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
