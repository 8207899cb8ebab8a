/*
 * Per-account store for the share-theme backdrop list. On construction it restores a list saved in
 * the account's preferences as a hex string of a serialized TL object. The hex is decoded and
 * deserialized, and the result is kept only if it is a TL_shareThemeBackdrops. A parse failure is
 * logged and leaves backdrops null; entries starts empty and the loading and loaded flags start
 * false.
 */
package app.sharetheme;

import android.text.TextUtils;

import java.util.ArrayList;

import org.telegram.messenger.Utilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.FileLog;
import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLRPC;

public final class ShareBackdropStore {

    /**
     * Fixed table of 50 static store slots.
     */
    public static final ShareBackdropStore[] cache = new ShareBackdropStore[50];

    public final int account;
    public final ArrayList entries;
    public boolean loading;
    public TLRPC.TL_shareThemeBackdrops backdrops;
    public boolean loaded;

    public ShareBackdropStore(int account) {
        this.entries = new ArrayList();
        this.account = account;
        MessagesController controller = MessagesController.getInstance(account);
        String blob = controller.preferences.getString("qrBackdrops", null);
        if (!TextUtils.isEmpty(blob)) {
            try {
                SerializedData data = new SerializedData(Utilities.hexToBytes(blob));
                // The leading int32 is read as the constructor id that selects the TL type to
                // build. The final false makes an unknown id yield null instead of throwing.
                TLRPC.ShareThemeBackdrops parsed = TLRPC.ShareThemeBackdrops.TLdeserialize(data, data.readInt32(false), false);
                if (parsed instanceof TLRPC.TL_shareThemeBackdrops) {
                    this.backdrops = (TLRPC.TL_shareThemeBackdrops) parsed;
                }
                // cleanup runs only after a successful parse; if deserializing throws, the catch
                // logs the error and cleanup is skipped.
                data.cleanup();
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
    }
}
