/*
 * Caches, per account slot, the installed sticker lists indexed by type and every fetched sticker
 * set keyed by short name. For emoji packs, getStickerSets hands out a list that starts empty and
 * is filled in place once loadEmojiPacks has fetched every pack; stickerSetsChanged is posted
 * after that. getStickerSet and the pack loader both go through request, which stores successful
 * answers in byName, so later lookups and findDocument see them. Network callbacks arrive on the
 * UI thread, and that is where the shared counter and lists are touched.
 */
package org.telegram.messenger;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;

import app.cyrimex.ActionRunnable;

/** The account's installed sticker and emoji sets by type (5 = emoji packs) and the sets loaded by name. */
public class StickersController {
    public static final int TYPE_EMOJIPACKS = 5;
    private static final StickersController[] instances = new StickersController[UserConfig.MAX_ACCOUNT_COUNT];

    private final int account;
    /**
     * Eight slots indexed by type; a type of 8 or more throws ArrayIndexOutOfBoundsException.
     */
    private final ArrayList<TLRPC.TL_messages_stickerSet>[] sets = new ArrayList[8];
    private final java.util.HashMap<String, TLRPC.TL_messages_stickerSet> byName = new java.util.HashMap<>();

    public static synchronized StickersController getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new StickersController(account);
        }
        return instances[account];
    }

    private StickersController(int account) {
        this.account = account;
    }

    /** The installed sets; the emoji packs are asked for on first use and stickerSetsChanged(5) tells of their arrival. */
    public ArrayList<TLRPC.TL_messages_stickerSet> getStickerSets(int type) {
        if (sets[type] == null) {
            // The empty list is stored before loading starts, so later calls return the same
            // instance and do not send another request.
            sets[type] = new ArrayList<>();
            if (type == TYPE_EMOJIPACKS) {
                loadEmojiPacks();
            }
        }
        return sets[type];
    }

    private void loadEmojiPacks() {
        ConnectionsManager.getInstance(account).sendRequestTyped(new TLRPC.TL_messages_getEmojiStickers(), (response, error) -> {
            if (!(response instanceof TLRPC.TL_messages_allStickers)) {
                return;
            }
            ArrayList<TLRPC.StickerSet> covers = ((TLRPC.TL_messages_allStickers) response).sets;
            TLRPC.TL_messages_stickerSet[] loaded = new TLRPC.TL_messages_stickerSet[covers.size()];
            // A one-element array lets the lambdas decrement a shared count. With zero covers no
            // callback runs, so nothing is posted.
            int[] left = {covers.size()};
            for (int i = 0; i < covers.size(); i++) {
                int index = i;
                TLRPC.TL_inputStickerSetShortName input = new TLRPC.TL_inputStickerSetShortName();
                input.short_name = ((TLRPC.TL_stickerSet) covers.get(i)).short_name;
                TLRPC.TL_messages_stickerSet known = byName.get(input.short_name);
                java.util.function.Consumer<TLObject> done = set -> {
                    // Each answer lands at its cover's index, which keeps the server's order
                    // whichever request returns first; a failure leaves null.
                    loaded[index] = set instanceof TLRPC.TL_messages_stickerSet ? (TLRPC.TL_messages_stickerSet) set : null;
                    // With three covers, the third completion drops left to 0, and the list is
                    // rebuilt once, skipping nulls.
                    if (--left[0] == 0) {
                        sets[TYPE_EMOJIPACKS].clear();
                        for (TLRPC.TL_messages_stickerSet s : loaded) {
                            if (s != null) {
                                sets[TYPE_EMOJIPACKS].add(s);
                            }
                        }
                        NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.stickerSetsChanged, TYPE_EMOJIPACKS);
                    }
                };
                if (known != null) {
                    // A set already cached completes synchronously, inside this loop.
                    done.accept(known);
                } else {
                    request(input, done);
                }
            }
        });
    }

    /** The set when it is known, else null: then the server is asked and onLoaded runs with the set (or null) as its result. */
    public TLRPC.TL_messages_stickerSet getStickerSet(TLRPC.InputStickerSet input, Integer hash, boolean cacheOnly, boolean force, ActionRunnable onLoaded) {
        TLRPC.TL_messages_stickerSet set = byName.get(input.short_name);
        // Lookup is by short name only. With cacheOnly set, a miss returns null without sending a
        // request.
        if (set != null || cacheOnly) {
            return set;
        }
        // Each uncached call sends its own request. On an error the response is null, and onLoaded
        // still runs with null as its result.
        request(input, response -> {
            if (onLoaded != null) {
                onLoaded.result = response;
                onLoaded.run();
            }
        });
        return null;
    }

    /**
     * Searches linearly through the sets already in byName only, and returns the first document
     * with a matching id.
     */
    public TLRPC.Document findDocument(long id) {
        for (TLRPC.TL_messages_stickerSet set : byName.values()) {
            for (TLRPC.Document document : set.documents) {
                if (document.id == id) {
                    return document;
                }
            }
        }
        return null;
    }

    private void request(TLRPC.InputStickerSet input, java.util.function.Consumer<TLObject> onLoaded) {
        TLRPC.TL_messages_getStickerSet req = new TLRPC.TL_messages_getStickerSet();
        req.stickerset = input;
        ConnectionsManager.getInstance(account).sendRequestTyped(req, (response, error) -> {
            if (response instanceof TLRPC.TL_messages_stickerSet) {
                byName.put(input.short_name, (TLRPC.TL_messages_stickerSet) response);
            }
            onLoaded.accept(response);
        });
    }
}
