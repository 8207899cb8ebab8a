package org.telegram.utils.twidget;

import java.nio.charset.StandardCharsets;

/** A bridge's work posted to the UI thread; mode 2 sends the latest insets JSON to the session. */
public class BridgeAction implements Runnable {
    private final WidgetBridge bridge;
    private final int mode;

    public BridgeAction(WidgetBridge bridge, int mode) {
        this.bridge = bridge;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 2: {
                WidgetSession s = bridge.session;
                String json = bridge.boundsJson;
                if (s != null && !s.destroyed && s.nativeHandle != 0 && json != null) {
                    WidgetSandboxNative.bounds(s.nativeHandle, json.getBytes(StandardCharsets.UTF_8));
                }
                break;
            }
        }
    }
}
