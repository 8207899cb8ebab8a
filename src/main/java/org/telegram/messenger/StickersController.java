package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;

import app.cyrimex.ActionRunnable;

/** The account's installed sticker and emoji sets by type (5 = emoji packs) and the sets loaded by name. */
public class StickersController {
    private static final StickersController[] instances = new StickersController[UserConfig.MAX_ACCOUNT_COUNT];

    private final ArrayList<TLRPC.TL_messages_stickerSet>[] sets = new ArrayList[8];
    private final java.util.HashMap<String, TLRPC.TL_messages_stickerSet> byName = new java.util.HashMap<>();

    public static synchronized StickersController getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new StickersController();
        }
        return instances[account];
    }

    public ArrayList<TLRPC.TL_messages_stickerSet> getStickerSets(int type) {
        if (sets[type] == null) {
            sets[type] = new ArrayList<>();
        }
        return sets[type];
    }

    /** The set when it is known, else null. */
    public TLRPC.TL_messages_stickerSet getStickerSet(TLRPC.InputStickerSet input, Integer hash, boolean cacheOnly, boolean force, ActionRunnable onLoaded) {
        return byName.get(input.short_name);
    }
}
