/*
 * Derives display strings from user objects and treats a null user as absent.
 */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

/** Helpers on users. */
public class UserObject {
    public static String getPublicUsername(TLRPC.User user) {
        return user == null || android.text.TextUtils.isEmpty(user.username) ? null : user.username;
    }

    public static String getUserName(TLRPC.User user) {
        if (user == null) {
            return "";
        }
        String name = ((user.first_name != null ? user.first_name : "") + " " + (user.last_name != null ? user.last_name : "")).trim();
        // If both names are null or blank and the phone is 123, the result is +123; with no phone
        // it stays empty.
        return name.isEmpty() && user.phone != null ? "+" + user.phone : name;
    }
}
