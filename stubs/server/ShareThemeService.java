/*
 * Stand-in for the messenger server's share-link requests: the backdrop list, the theme each peer
 * shows on its QR card, the unique gifts each user owns, contact and "free message" tokens, full
 * infos, global privacy settings and the privacy rules of the phone number (6) and of finding by
 * it (7). Answers are computed from this state and the request.
 */
package server;

import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_stars;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers the share-theme, unique-gift, token, full-info and privacy requests it recognizes from
 * in-memory maps that tests and Server.load fill, and returns null for anything else so Server
 * tries the next service. Nothing persists: Server.reset() builds a new instance holding only the
 * four built-in backdrops. A theme may be set only for the account's own user or for a basic chat
 * whose creator flag is set, and a gift theme is resolved by slug or saved id into a stored gift
 * theme before it is kept.
 */
public class ShareThemeService implements Server.Service {
    public static final String HOST = "owpengram.link";

    private final Server server;
    private final SecureRandom random = new SecureRandom();
    public final ArrayList<TLRPC.TL_shareThemeBackdropOption> backdrops = new ArrayList<>();
    /** Theme per dialog id (users positive, chats negated). */
    public final Map<Long, TLRPC.ShareTheme> themes = new HashMap<>();
    /** Unique gifts by slug, and saved gifts by saved id. */
    public final Map<String, TL_stars.TL_starGiftUnique> gifts = new HashMap<>();
    public final Map<Long, TL_stars.TL_starGiftUnique> savedGifts = new HashMap<>();
    /** The unique gifts each user owns, by user id (a chat's under its negated id). */
    public final Map<Long, ArrayList<TL_stars.TL_starGiftUnique>> ownedGifts = new HashMap<>();
    /** Privacy rules per "userId:key"; without an entry key 6 allows contacts and key 7 everyone. */
    public final Map<String, ArrayList<TLRPC.PrivacyRule>> privacy = new HashMap<>();
    /** Stars a non-contact pays per message, per user. */
    public final Map<Long, Long> paidStars = new HashMap<>();
    private final Map<Long, TLRPC.TL_exportedNoPaidMessagesToken> permanentTokens = new HashMap<>();
    public int contactTokenLifetime = 3600;
    public int temporaryTokenLifetime = 60;

    /** The service of the current server (a new one after Server.reset()). */
    public static ShareThemeService instance;

    public ShareThemeService(Server server) {
        this.server = server;
        instance = this;
        addBackdrop(1, "Black", 0xff2a2a2a, 0xff101010, 0xff3a3a3a, 0xffffffff);
        addBackdrop(2, "Neon Blue", 0xff4a6ff5, 0xff2335b8, 0xff0b1b7a, 0xffffffff);
        addBackdrop(3, "Emerald", 0xff3fb877, 0xff1f7a48, 0xff08421f, 0xffffffff);
        addBackdrop(4, "Ivory White", 0xfff2eee0, 0xffd6cfb6, 0xffb3a987, 0xff202020);
    }

    public TLRPC.TL_shareThemeBackdropOption addBackdrop(int id, String name, int center, int edge, int pattern, int text) {
        TLRPC.TL_shareThemeBackdropOption option = new TLRPC.TL_shareThemeBackdropOption();
        option.backdrop_id = id;
        option.name = name;
        option.center_color = center;
        option.edge_color = edge;
        option.pattern_color = pattern;
        option.text_color = text;
        backdrops.add(option);
        return option;
    }

    private int backdropsHash() {
        SerializedData data = new SerializedData();
        for (TLRPC.TL_shareThemeBackdropOption option : backdrops) {
            option.serializeToStream(data);
        }
        return Arrays.hashCode(data.toByteArray());
    }

    private long self(int account) {
        Long id = server.accounts.get(account);
        return id != null ? id : 0;
    }

    /** The dialog the peer names, when this account may set its theme; 0 otherwise. */
    private long editableDialog(int account, TLRPC.InputPeer peer) {
        if (peer instanceof TLRPC.TL_inputPeerSelf || peer instanceof TLRPC.TL_inputPeerUser && peer.user_id == self(account)) {
            return self(account);
        }
        if (peer instanceof TLRPC.TL_inputPeerChat) {
            TLRPC.Chat chat = server.chats.get(peer.chat_id);
            return chat != null && chat.creator ? -chat.id : 0;
        }
        return 0;
    }

    private String token() {
        return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
    }

    private int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    @Override
    public TLObject answer(int account, TLObject request) {
        if (request instanceof TLRPC.TL_messages_getShareThemeBackdrops) {
            int hash = backdropsHash();
            if (((TLRPC.TL_messages_getShareThemeBackdrops) request).hash == hash) {
                return new TLRPC.TL_shareThemeBackdropsNotModified();
            }
            TLRPC.TL_shareThemeBackdrops result = new TLRPC.TL_shareThemeBackdrops();
            result.backdrops = new ArrayList<>(backdrops);
            result.hash = hash;
            return result;
        } else if (request instanceof TLRPC.TL_messages_setShareTheme) {
            TLRPC.TL_messages_setShareTheme req = (TLRPC.TL_messages_setShareTheme) request;
            long dialog = editableDialog(account, req.peer);
            if (dialog == 0) {
                return Server.error(400, "PEER_ID_INVALID");
            }
            TLRPC.ShareTheme theme = req.theme;
            if (theme instanceof TLRPC.TL_inputShareThemeGift) {
                TL_stars.InputSavedStarGift input = ((TLRPC.TL_inputShareThemeGift) theme).stargift;
                TL_stars.TL_starGiftUnique gift = input instanceof TL_stars.TL_inputSavedStarGiftSlug ? gifts.get(((TL_stars.TL_inputSavedStarGiftSlug) input).slug)
                        : savedGifts.get(((TL_stars.TL_inputSavedStarGiftChat) input).saved_id);
                if (gift == null) {
                    return Server.error(400, "STARGIFT_INVALID");
                }
                TLRPC.TL_shareThemeGift stored = new TLRPC.TL_shareThemeGift();
                stored.stargift = gift;
                theme = stored;
            } else if (theme instanceof TLRPC.TL_shareThemeEmojiBackdrop && (((TLRPC.TL_shareThemeEmojiBackdrop) theme).flags & 1) != 0) {
                int id = ((TLRPC.TL_shareThemeEmojiBackdrop) theme).backdrop_id;
                if (backdrops.stream().noneMatch(option -> option.backdrop_id == id)) {
                    return Server.error(400, "BACKDROP_INVALID");
                }
            }
            themes.put(dialog, theme);
            return new TLRPC.TL_boolTrue();
        } else if (request instanceof TL_stars.TL_payments_getUniqueStarGifts) {
            TL_stars.TL_payments_uniqueStarGifts result = new TL_stars.TL_payments_uniqueStarGifts();
            result.gifts.addAll(ownedGifts.getOrDefault(((TL_stars.TL_payments_getUniqueStarGifts) request).owner_id, new ArrayList<>()));
            return result;
        } else if (request instanceof TLRPC.TL_contacts_exportContactToken) {
            TLRPC.TL_exportedContactToken token = new TLRPC.TL_exportedContactToken();
            token.url = "https://" + HOST + "/contact/" + token();
            token.expires = now() + contactTokenLifetime;
            return token;
        } else if (request instanceof TLRPC.TL_contacts_exportNoPaidMessagesToken) {
            TLRPC.TL_contacts_exportNoPaidMessagesToken req = (TLRPC.TL_contacts_exportNoPaidMessagesToken) request;
            TLRPC.TL_exportedNoPaidMessagesToken token = req.temporary ? null : permanentTokens.get(self(account));
            if (token == null || req.revoke) {
                token = new TLRPC.TL_exportedNoPaidMessagesToken();
                token.token = token();
                token.url = "https://" + HOST + "/free/" + token.token;
                token.expires = req.temporary ? now() + temporaryTokenLifetime : 0;
                if (!req.temporary) {
                    permanentTokens.put(self(account), token);
                }
            }
            return token;
        } else if (request instanceof TLRPC.TL_users_getFullUser) {
            long id = ((TLRPC.TL_users_getFullUser) request).id;
            if (!server.users.containsKey(id)) {
                return Server.error(400, "USER_ID_INVALID");
            }
            // Unlike the real server, whose users.getFullUser answer wraps the full user together
            // with lists of users and chats, this returns the bare TL_userFull with only id and
            // share_theme set.
            TLRPC.TL_userFull full = new TLRPC.TL_userFull();
            full.id = id;
            full.share_theme = themes.get(id);
            return full;
        } else if (request instanceof TLRPC.TL_messages_getFullChat) {
            long id = ((TLRPC.TL_messages_getFullChat) request).chat_id;
            if (!server.chats.containsKey(id)) {
                return Server.error(400, "CHAT_ID_INVALID");
            }
            // Likewise this is the bare TL_chatFull, not the messages.chatFull wrapper with users
            // and chats that the real server sends.
            TLRPC.TL_chatFull full = new TLRPC.TL_chatFull();
            full.id = id;
            full.share_theme = themes.get(-id);
            return full;
        } else if (request instanceof TLRPC.TL_account_getGlobalPrivacySettings) {
            TLRPC.TL_globalPrivacySettings settings = new TLRPC.TL_globalPrivacySettings();
            settings.noncontact_peers_paid_stars = paidStars.getOrDefault(self(account), 0L);
            return settings;
        } else if (request instanceof TLRPC.TL_account_getPrivacy) {
            int key = ((TLRPC.TL_account_getPrivacy) request).key;
            TLRPC.TL_account_privacyRules result = new TLRPC.TL_account_privacyRules();
            ArrayList<TLRPC.PrivacyRule> rules = privacy.get(self(account) + ":" + key);
            if (rules != null) {
                result.rules = new ArrayList<>(rules);
            } else {
                result.rules.add(key == 6 ? new TLRPC.TL_privacyValueAllowContacts() : new TLRPC.TL_privacyValueAllowAll());
            }
            return result;
        }
        return null;
    }
}
