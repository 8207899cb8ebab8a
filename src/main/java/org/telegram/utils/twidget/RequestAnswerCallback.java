package org.telegram.utils.twidget;

/**
 * Answers a widget's bot request through the bridge that asked, while the record still shows it.
 * data holds the request's payload bytes for the wallet.
 */
public class RequestAnswerCallback {
    // Answer statuses the widget's script receives.
    public static final int OK = 0;
    public static final int FAILED = 2;
    public static final int UNAVAILABLE = 3;  // no host or no screen to ask from
    public static final int TIMEOUT = 4;  // the wallet did not load in time
    public static final int FORBIDDEN = 5;  // untrusted widget or not a bot

    public final WidgetRecord record;
    public final WidgetBridge bridge;
    public final long requestId;
    public final byte[] data;

    public RequestAnswerCallback(WidgetRecord record, WidgetBridge bridge, long requestId, byte[] data) {
        this.record = record;
        this.bridge = bridge;
        this.requestId = requestId;
        this.data = data;
    }

    public void onAnswer(int status, String result) {
        if (record.bridge == bridge) {
            bridge.answerRequest(status, result, requestId);
        }
    }
}
