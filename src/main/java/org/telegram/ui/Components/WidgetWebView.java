package org.telegram.ui.Components;

import android.content.Context;
import android.webkit.WebView;

import org.telegram.messenger.FileLog;

/** The web view of a widget's page; trace() notes steps of its load in the log. */
public class WidgetWebView extends WebView {
    public WidgetWebView(Context context) {
        super(context);
    }

    public void trace(String step) {
        FileLog.d("widget view: " + step);
    }
}
