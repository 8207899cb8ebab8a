/*
 * Stand-in for the messenger server's channels part: the public channels each user administers,
 * answered as a list of chats from the server's chats.
 */
package server;

import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChannelsService implements Server.Service {
    private final Server server;
    /** Ids of the public channels each user administers, by user id. */
    public final Map<Long, ArrayList<Long>> adminedPublic = new HashMap<>();

    private static ChannelsService current;

    public ChannelsService(Server server) {
        this.server = server;
        current = this;
    }

    /** The service of the current server. */
    public static ChannelsService get() {
        Server.getInstance();
        return current;
    }

    @Override
    public TLObject answer(int account, TLObject request) {
        if (request instanceof TLRPC.TL_channels_getAdminedPublicChannels) {
            Long userId = server.accounts.get(account);
            if (userId == null) {
                return Server.error(401, "AUTH_KEY_UNREGISTERED");
            }
            TLRPC.TL_messages_chats res = new TLRPC.TL_messages_chats();
            for (long id : adminedPublic.getOrDefault(userId, new ArrayList<>())) {
                TLRPC.Chat chat = server.chats.get(id);
                if (chat != null && chat.username != null) {
                    res.chats.add(chat);
                }
            }
            return res;
        }
        return null;
    }
}
