/*
 * Stand-in for the messenger server's media uploads and AI compose: file parts are kept until a
 * request makes them a photo (with sizes scaled from the given width and height) or a document,
 * whose id comes from the uploaded bytes; a compose request gets a rich message with a paragraph
 * per line of its prompt, or an error for an empty prompt or one longer than promptLimit.
 */
package server;

import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_aicompose;
import org.telegram.tgnet.tl.TL_iv;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PageMediaService implements Server.Service {
    private static final String[] SIZE_TYPES = {"s", "m", "x", "y", "w"};
    private static final int[] SIZE_SIDES = {90, 320, 800, 1280, 2560};

    /** Parts by upload id, and the stored files by media id. */
    public final Map<Long, TreeMap<Integer, byte[]>> parts = new HashMap<>();
    public final Map<Long, byte[]> files = new HashMap<>();
    public int promptLimit = 2000;

    public static PageMediaService instance;

    public PageMediaService(Server server) {
        instance = this;
    }

    @Override
    public TLObject answer(int account, TLObject request) {
        if (request instanceof TLRPC.TL_upload_saveFilePart) {
            TLRPC.TL_upload_saveFilePart req = (TLRPC.TL_upload_saveFilePart) request;
            parts.computeIfAbsent(req.file_id, id -> new TreeMap<>()).put(req.file_part, req.bytes);
            return new TLRPC.TL_boolTrue();
        }
        if (request instanceof TLRPC.TL_messages_uploadMedia) {
            return upload((TLRPC.TL_messages_uploadMedia) request);
        }
        if (request instanceof TLRPC.TL_messages_composeRichMessageWithAI) {
            TL_aicompose.InputAiComposeTone tone = ((TLRPC.TL_messages_composeRichMessageWithAI) request).tone;
            String prompt = tone instanceof TL_aicompose.inputAiComposeToneSingleUse ? ((TL_aicompose.inputAiComposeToneSingleUse) tone).custom_prompt : null;
            if (prompt == null || prompt.trim().isEmpty()) {
                return Server.error(400, "PROMPT_EMPTY");
            }
            if (prompt.length() > promptLimit) {
                return Server.error(400, "PROMPT_TOO_LONG");
            }
            TL_iv.RichMessage message = new TL_iv.RichMessage();
            for (String line : prompt.split("\n")) {
                if (!line.trim().isEmpty()) {
                    TL_iv.pageBlockParagraph paragraph = new TL_iv.pageBlockParagraph();
                    paragraph.text = new TL_iv.textPlain(line.trim());
                    message.blocks.add(paragraph);
                }
            }
            return message;
        }
        return null;
    }

    /**
     * Returns the bare photo or document, whereas the messenger server answers
     * messages.uploadMedia with a MessageMedia that wraps it. The bytes are never decoded, so any
     * content is accepted as a photo when kind is 0.
     */
    private TLObject upload(TLRPC.TL_messages_uploadMedia req) {
        TreeMap<Integer, byte[]> saved = parts.remove(req.file_id);
        if (saved == null || saved.size() != req.parts || saved.lastKey() != req.parts - 1) {
            return Server.error(400, "FILE_PARTS_INVALID");
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        saved.values().forEach(data::writeBytes);
        byte[] bytes = data.toByteArray();
        long id;
        try {
            id = ByteBuffer.wrap(MessageDigest.getInstance("SHA-256").digest(bytes)).getLong() & Long.MAX_VALUE;
        } catch (Exception e) {
            return Server.error(500, "INTERNAL");
        }
        files.put(id, bytes);
        if (req.kind == 0) {
            TLRPC.TL_photo photo = new TLRPC.TL_photo();
            photo.id = id;
            int side = Math.max(req.w, req.h);
            for (int i = 0; i < SIZE_SIDES.length && side > 0; i++) {
                float scale = Math.min(1f, SIZE_SIDES[i] / (float) side);
                TLRPC.TL_photoSize size = new TLRPC.TL_photoSize();
                size.type = SIZE_TYPES[i];
                size.w = Math.round(req.w * scale);
                size.h = Math.round(req.h * scale);
                photo.sizes.add(size);
                if (scale == 1f) {
                    break;
                }
            }
            return photo;
        }
        TLRPC.TL_document document = new TLRPC.TL_document();
        document.id = id;
        document.mime_type = req.mime_type;
        return document;
    }
}
