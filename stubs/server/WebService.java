/*
 * Stand-in for the messenger server's web part: each account's browser settings' exceptions, the
 * web pages with their instant views, and the data of widgets in messages. Answers from its own state.
 */
package server;

import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Answers browser-exception toggles and lists, web page lookups and widget data from in-memory
 * maps only, and returns null for other requests so Server tries the next service; a page answer
 * includes just those listed users and chats the server currently holds, silently skipping ids it
 * lacks.
 */
public class WebService implements Server.Service {
    /** A page the server knows, with the users and chats it names. */
    public static class Page {
        public TLRPC.TL_webPage webPage;
        public final ArrayList<Long> userIds = new ArrayList<>();
        public final ArrayList<Long> chatIds = new ArrayList<>();
    }

    private final Server server;
    /** The browser settings' exceptions of each account. */
    public final Map<Integer, Set<String>> browserExceptions = new HashMap<>();
    public final Map<String, Page> pages = new HashMap<>();
    /** Widgets by "peer_message". */
    public final Map<String, TLRPC.TL_messageMediaWidget> widgets = new HashMap<>();

    private static WebService current;

    public WebService(Server server) {
        this.server = server;
        current = this;
    }

    /** The service of the current server. */
    public static WebService get() {
        Server.getInstance();
        return current;
    }

    public Set<String> exceptions(int account) {
        return browserExceptions.computeIfAbsent(account, k -> new LinkedHashSet<>());
    }

    @Override
    public TLObject answer(int account, TLObject request) {
        if (request instanceof TL_account.toggleWebBrowserSettingsException) {
            TL_account.toggleWebBrowserSettingsException req = (TL_account.toggleWebBrowserSettingsException) request;
            if (req.delete) {
                exceptions(account).remove(req.url);
            } else {
                exceptions(account).add(req.url);
            }
            return new TLRPC.TL_boolTrue();
        }
        if (request instanceof TL_account.getWebBrowserSettingsExceptions) {
            TL_account.webBrowserSettingsExceptions res = new TL_account.webBrowserSettingsExceptions();
            res.urls.addAll(exceptions(account));
            return res;
        }
        if (request instanceof TLRPC.TL_messages_getWebPage) {
            Page page = pages.get(((TLRPC.TL_messages_getWebPage) request).url);
            if (page == null) {
                return Server.error(400, "WEBPAGE_NOT_FOUND");
            }
            TLRPC.TL_messages_webPage res = new TLRPC.TL_messages_webPage();
            res.webpage = page.webPage;
            for (long id : page.userIds) {
                if (server.users.containsKey(id)) {
                    res.users.add(server.users.get(id));
                }
            }
            for (long id : page.chatIds) {
                if (server.chats.containsKey(id)) {
                    res.chats.add(server.chats.get(id));
                }
            }
            return res;
        }
        if (request instanceof TLRPC.TL_messages_getWidgetData) {
            TLRPC.TL_messages_getWidgetData req = (TLRPC.TL_messages_getWidgetData) request;
            TLRPC.TL_messageMediaWidget widget = widgets.get(req.peer_id + "_" + req.msg_id);
            return widget != null ? widget : Server.error(400, "WIDGET_NOT_FOUND");
        }
        return null;
    }
}
