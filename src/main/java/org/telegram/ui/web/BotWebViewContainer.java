package org.telegram.ui.web;

import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;

import java.util.ArrayList;

/** Holds a bot's web app; its page talks to it through the proxy. */
public class BotWebViewContainer {
    public interface Delegate {
        void onListReceived(ArrayList<String> menuButtonCommands);
    }

    public Delegate delegate;
    public final BotWebViewProxy proxy = new BotWebViewProxy(this);

    /** The object the page's script calls; its calls come on a background thread. */
    public static class BotWebViewProxy {
        public BotWebViewContainer host;

        public BotWebViewProxy(BotWebViewContainer host) {
            this.host = host;
        }

        /** The page sets the bot menu's commands: a JSON array of strings. */
        @JavascriptInterface
        public void setMenuCommands(String json) {
            ArrayList<String> commands = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    commands.add(array.getString(i));
                }
            } catch (Exception e) {
                FileLog.e(e);
                return;
            }
            AndroidUtilities.runOnUIThread(new WebTaskRunnable(0, this, commands));
        }
    }
}
