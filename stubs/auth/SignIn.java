/*
 * Stand-in for the sign-in flow (its screens and the server's code check), which is outside this
 * tree, and for the first sync after it: signs the account in as the user the server holds signed
 * in on it, when the server holds that user, records the sign-in as the app does
 * (UserConfig.setCurrentUser), and gives MessagesController the users and chats the server holds.
 */
package auth;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;

import server.Server;

public class SignIn {
    public static void run(int account) {
        Server server = Server.getInstance();
        synchronized (server) {
            TLRPC.User user = server.users.get(server.accounts.get(account));
            if (user != null) {
                MessagesController.getInstance(account).putUsers(new ArrayList<>(server.users.values()), false);
                MessagesController.getInstance(account).putChats(new ArrayList<>(server.chats.values()), false);
                UserConfig.getInstance(account).setCurrentUser(user);
            }
        }
    }
}
