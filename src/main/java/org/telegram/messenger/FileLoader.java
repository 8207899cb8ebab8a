package org.telegram.messenger;

import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.tgnet.TLRPC;

/** The file loader: picks photo sizes and knows the local files that uploaded documents came from. */
public class FileLoader {
    private static final FileLoader[] instances = new FileLoader[UserConfig.MAX_ACCOUNT_COUNT];
    /** Local path by document id. */
    public final HashMap<Long, String> localPaths = new HashMap<>();

    public static synchronized FileLoader getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new FileLoader();
        }
        return instances[account];
    }

    /** Registers the local file of a document. */
    public void registerLocalPath(String path, TLRPC.Document document) {
        if (path != null && document != null) {
            localPaths.put(document.id, path);
        }
    }

    /** The size whose longer (or, byMinSide, shorter) side is closest to side; the larger on a tie. */
    public static TLRPC.PhotoSize getClosestPhotoSize(ArrayList<TLRPC.PhotoSize> sizes, int side, boolean byMinSide, Object ignored, boolean unused) {
        TLRPC.PhotoSize best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (int i = 0; sizes != null && i < sizes.size(); i++) {
            TLRPC.PhotoSize size = sizes.get(i);
            if (size == null || size == ignored) {
                continue;
            }
            int diff = Math.abs((byMinSide ? Math.min(size.w, size.h) : Math.max(size.w, size.h)) - side);
            if (best == null || diff < bestDiff || diff == bestDiff && size.w > best.w) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
