/*
 * Stand-in for the messenger server that ConnectionsManager talks to. It keeps its own state
 * (users, chats, and what each service holds) and computes each answer from the request and that
 * state. Each part of the app adds a Service for its requests.
 */
package server;

import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Server {
    /** Answers the requests it knows, or returns null. */
    public interface Service {
        TLObject answer(int account, TLObject request);
    }

    private static Server instance;

    public final Map<Long, TLRPC.User> users = new HashMap<>();
    public final Map<Long, TLRPC.Chat> chats = new HashMap<>();
    /** The user each account is signed in as. */
    public final Map<Integer, Long> accounts = new HashMap<>();
    private final List<Service> services = new ArrayList<>();

    public static synchronized Server getInstance() {
        if (instance == null) {
            instance = new Server();
        }
        return instance;
    }

    /** A fresh server, so that each test starts from empty state. */
    public static synchronized void reset() {
        instance = null;
    }

    private Server() {
        services.add(new WebService(this));
        services.add(new ShareThemeService(this));
        services.add(new ChannelsService(this));
        services.add(new StickersService(this));
        services.add(new PageMediaService(this));
    }

    public static TLRPC.TL_error error(int code, String text) {
        TLRPC.TL_error error = new TLRPC.TL_error();
        error.code = code;
        error.text = text;
        return error;
    }

    public synchronized TLObject answer(int account, TLObject request) {
        for (Service service : services) {
            TLObject response = service.answer(account, request);
            if (response != null) {
                return response;
            }
        }
        return error(400, "METHOD_NOT_SUPPORTED");
    }
}
