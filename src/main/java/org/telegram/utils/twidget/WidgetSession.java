package org.telegram.utils.twidget;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import org.json.JSONObject;
import org.telegram.messenger.FileLog;

/**
 * One run of a widget in the native sandbox. The sandbox calls it from its own threads: frames
 * wait in pendingFrame until the next vsync, requests and actions go to the bridge (listener) on
 * the UI thread.
 */
public class WidgetSession {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Object frameLock = new Object();
    public final float density;
    public volatile boolean destroyed;
    public volatile long nativeHandle;
    public WidgetBridge listener;
    public int width;
    public String theme;
    public boolean repaintRequested;
    public WidgetFrame frame;
    public boolean hasFreshFrame;  // a frame of this session has arrived
    public boolean forceApply;  // an incomplete frame waited long enough and is applied as it is
    public WidgetFrame pendingFrame;
    public Object pendingFrameData;  // the revision the pending frame shows
    public boolean frameCallbackPosted;
    private boolean active;
    private boolean sentActive;

    // Sends the latest active state once the UI settles, so quick visibility flips reach the sandbox once.
    public final Runnable tickRunnable = () -> {
        long handle = nativeHandle;
        if (!destroyed && handle != 0 && active != sentActive) {
            sentActive = active;
            WidgetSandboxNative.active(handle, active);
        }
    };
    // Applies a frame that stayed incomplete for a second.
    public final Runnable timeoutRunnable = () -> {
        if (!destroyed && listener != null) {
            forceApply = true;
            listener.onFrameReady(this);
        }
    };
    // Moves to the UI thread, where the next vsync takes the pending frame.
    public final Runnable repaintRunnable = () -> {
        if (!destroyed && !frameCallbackPosted) {
            frameCallbackPosted = true;
            Choreographer.getInstance().postFrameCallback(this.frameCallback);
        }
    };
    public final Choreographer.FrameCallback frameCallback = frameTimeNanos -> takePendingFrame();

    public WidgetSession(float density) {
        this.density = density;
    }

    public void setActive(boolean active) {
        this.active = active;
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
    }

    /** Called by the sandbox with a painted frame and the revision it shows; any thread. */
    public void onNativeFrame(WidgetFrame painted, int revision) {
        synchronized (frameLock) {
            if (destroyed) {
                painted.buffer.release();
                return;
            }
            if (pendingFrame != null) {
                pendingFrame.buffer.release();
            }
            pendingFrame = painted;
            pendingFrameData = revision;
        }
        handler.post(repaintRunnable);
    }

    private void takePendingFrame() {
        frameCallbackPosted = false;
        WidgetFrame next;
        Object revision;
        synchronized (frameLock) {
            next = pendingFrame;
            revision = pendingFrameData;
            pendingFrame = null;
            pendingFrameData = null;
        }
        if (next == null || destroyed) {
            return;
        }
        frame = next;
        hasFreshFrame = true;
        WidgetBridge bridge = listener;
        if (bridge == null) {
            return;
        }
        if (revision != null) {
            bridge.revision = (Integer) revision;
        }
        handler.removeCallbacks(timeoutRunnable);
        bridge.onFrameReady(this);
        if (!next.complete) {
            handler.postDelayed(timeoutRunnable, 1000);
        }
    }

    /** The widget's script asks for an action ("openLink", "openTelegramLink", "haptic"); any thread. */
    public void onAction(String json) {
        handler.post(() -> {
            WidgetBridge bridge = listener;
            if (!destroyed && bridge != null) {
                try {
                    bridge.handleAction(new JSONObject(json));
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }
        });
    }

    /** The widget's script sends a request to its bot; the answer goes back by id; any thread. */
    public void onRequest(long requestId, String json) {
        handler.post(() -> {
            WidgetBridge bridge = listener;
            if (!destroyed && bridge != null) {
                try {
                    bridge.sendBotRequest(requestId, new JSONObject(json));
                } catch (Exception e) {
                    FileLog.e(e);
                    bridge.answerRequest(RequestAnswerCallback.FAILED, null, requestId);
                }
            }
        });
    }

    /** The widget's script stores a value under key ("local" is kept on disk); any thread. */
    public void onStorage(String key, String json) {
        handler.post(() -> {
            WidgetBridge bridge = listener;
            if (!destroyed && bridge != null) {
                try {
                    bridge.saveStorage(key, new JSONObject(json));
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }
        });
    }
}
