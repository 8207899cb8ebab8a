package org.telegram.utils.twidget;

/** A widget's bundle load: what failed, for the bridge it was loading. */
public class WidgetLoader {
    public final WidgetBridge host;
    public boolean destroyed;  // the session it was loading for is gone
    public String errorText;

    public WidgetLoader(WidgetBridge host) {
        this.host = host;
    }
}
