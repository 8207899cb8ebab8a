/*
 * Stand-in for the messenger server's sticker requests: the custom emoji packs each user has
 * installed, sticker sets by short name (among them "RestrictedEmoji", whose "❄" pack names its
 * snowflake emoji) and custom emoji documents by id. Answers are computed from this state.
 */
package server;

import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StickersService implements Server.Service {
    public static final String STICKER_MIME = "application/x-tgsticker";
    /** Custom emoji that exist without being in a set the server holds here. */
    private static final long[] LOOSE_EMOJI = {5449505950283078474L, 5420315771991497307L, 5373141891321699086L, 5373026167722876724L, 5435957248314579621L, 5440354006335495210L, 5436040291507247633L, 5445284980978621387L, 5442983582882601962L, 5409008750893734809L, 5371017798065592581L, 5472030678633684592L, 5467583879948803288L, 5471952986970267163L, 5415696465945173620L, 5397915559037785261L, 5283020991981693429L, 5283051451889756068L, 5282816560128336499L, 5465449362807070392L, 5470012829983580233L};
    public static final long SNOWFLAKE = 5449449325434266744L;

    private final Server server;
    public final Map<String, TLRPC.TL_messages_stickerSet> sets = new HashMap<>();
    public final Map<Long, TLRPC.Document> documents = new HashMap<>();
    /** Short names of the emoji packs each user installed, in order. */
    public final Map<Long, ArrayList<String>> installed = new HashMap<>();
    /** The service of the current server (a new one after Server.reset()). */
    public static StickersService instance;

    public StickersService(Server server) {
        this.server = server;
        instance = this;
        for (long id : LOOSE_EMOJI) {
            document(id, STICKER_MIME);
        }
        addSet("RestrictedEmoji", "Restricted", new String[] {"❄️"}, SNOWFLAKE);
    }

    public TLRPC.Document document(long id, String mime) {
        TLRPC.TL_document document = new TLRPC.TL_document();
        document.id = id;
        document.mime_type = mime;
        documents.put(id, document);
        return document;
    }

    /** A set of animated emoji with the given ids, each id's pack named by the emoticon at its index. */
    public TLRPC.TL_messages_stickerSet addSet(String shortName, String title, String[] emoticons, long... ids) {
        TLRPC.TL_messages_stickerSet set = new TLRPC.TL_messages_stickerSet();
        TLRPC.TL_stickerSet cover = new TLRPC.TL_stickerSet();
        cover.short_name = shortName;
        cover.title = title;
        set.set = cover;
        for (int i = 0; i < ids.length; i++) {
            set.documents.add(documents.containsKey(ids[i]) ? documents.get(ids[i]) : document(ids[i], STICKER_MIME));
            if (i < emoticons.length) {
                TLRPC.TL_stickerPack pack = new TLRPC.TL_stickerPack();
                pack.emoticon = emoticons[i];
                pack.documents.add(ids[i]);
                set.packs.add(pack);
            }
        }
        sets.put(shortName, set);
        return set;
    }

    @Override
    public TLObject answer(int account, TLObject request) {
        if (request instanceof TLRPC.TL_messages_getEmojiStickers) {
            TLRPC.TL_messages_allStickers all = new TLRPC.TL_messages_allStickers();
            Long self = server.accounts.get(account);
            for (String name : installed.getOrDefault(self, new ArrayList<>())) {
                all.sets.add(sets.get(name).set);
            }
            return all;
        } else if (request instanceof TLRPC.TL_messages_getStickerSet) {
            TLRPC.TL_messages_stickerSet set = sets.get(((TLRPC.TL_messages_getStickerSet) request).stickerset.short_name);
            return set != null ? set : Server.error(400, "STICKERSET_INVALID");
        } else if (request instanceof TLRPC.TL_messages_getCustomEmojiDocuments) {
            TLRPC.TL_messages_customEmojiDocuments found = new TLRPC.TL_messages_customEmojiDocuments();
            for (long id : ((TLRPC.TL_messages_getCustomEmojiDocuments) request).document_id) {
                if (documents.containsKey(id)) {
                    found.documents.add(documents.get(id));
                }
            }
            return found;
        }
        return null;
    }
}
