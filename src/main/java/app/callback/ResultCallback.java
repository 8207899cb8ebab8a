/*
 * Adapts a raw result before passing it to a wrapped ObjectCallback, with the mode fixed at
 * construction choosing how: mode 0 parses a JSON string into a DcInfo, modes 1 and 2 cast the
 * object to Bitmap or StarGift, and any other mode forwards a Boolean.
 */
package app.callback;

import android.graphics.Bitmap;

import org.json.JSONObject;
import org.telegram.messenger.ObjectCallback;
import org.telegram.tgnet.tl.TL_stars;

public final class ResultCallback implements ObjectCallback {
    public final ObjectCallback callback;
    public final int mode;

    public ResultCallback(ObjectCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object obj) {
        switch (this.mode) {
            case 0:
                String json = (String) obj;
                ObjectCallback target = this.callback;
                // A null string reaches the target as null without any parsing.
                if (json == null) {
                    target.onResult(null);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(json);
                    String publicKeyPem = object.optString("rsa_public_key_pem", "");
                    // A missing or empty key field gives null instead of a DcInfo, while the other
                    // fields fall back to defaults, e.g. {"rsa_public_key_pem":"k"} gives dc_id 0,
                    // empty name and description, and has_icon false.
                    target.onResult(publicKeyPem.isEmpty() ? null : new DcInfo(publicKeyPem, object.optInt("dc_id", 0), object.optString("name", ""), object.optString("description", ""), object.optBoolean("has_icon", false)));
                    return;
                } catch (Exception unused) {
                    target.onResult(null);
                    return;
                }
            case 1:
                // An object of the wrong type makes this cast throw ClassCastException before the
                // callback runs.
                this.callback.onResult((Bitmap) obj);
                return;
            case 2:
                this.callback.onResult((TL_stars.StarGift) obj);
                return;
            default:
                Boolean result = (Boolean) obj;
                ObjectCallback target2 = this.callback;
                // Only this branch tolerates a null wrapped callback; the other modes call it
                // directly.
                if (target2 != null) {
                    target2.onResult(result);
                    return;
                }
                return;
        }
    }
}
