/*
 * Keeps one wallet per account, made on first getInstance: an EC key pair on the secp256r1 curve
 * stored in Base64 in the account's own preferences file, and created and saved the first time it
 * is read. runWhenLoaded queues actions until a background load finishes and then runs them on the
 * UI thread. getAddress and signData use the loaded keys, so they belong after loading, and every
 * signature carries the address derived from the public key's hash.
 */
package org.telegram.ui.Wallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONObject;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * The account's wallet: an EC key pair kept in the account's preferences, loaded off the UI
 * thread on first use. It tells its address and signs data for bots.
 */
public class WalletController {
    /**
     * Indexed by account number, so account must be below MAX_ACCOUNT_COUNT.
     */
    private static final WalletController[] instances = new WalletController[UserConfig.MAX_ACCOUNT_COUNT];

    private final int account;
    private final ArrayList<Runnable> whenLoaded = new ArrayList<>();
    private KeyPair keys;
    private boolean loading;

    /**
     * Synchronized so two threads asking at once share one instance.
     */
    public static synchronized WalletController getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new WalletController(account);
        }
        return instances[account];
    }

    private WalletController(int account) {
        this.account = account;
    }

    public boolean isLoaded() {
        return keys != null;
    }

    /** Runs the action on the UI thread once the wallet is loaded, loading it if needed. */
    public void runWhenLoaded(Runnable action) {
        // Already loaded: the action runs at once on the calling thread.
        if (keys != null) {
            action.run();
            return;
        }
        whenLoaded.add(action);
        // A load in progress will run the queued action, so no second load starts.
        if (loading) {
            return;
        }
        loading = true;
        Utilities.globalQueue.postRunnable(() -> {
            KeyPair loaded = null;
            try {
                loaded = readKeys();
            } catch (Exception e) {
                FileLog.e(e);
            }
            KeyPair result = loaded;
            AndroidUtilities.runOnUIThread(() -> {
                // A failed load leaves keys null and keeps the queued actions, so the next
                // runWhenLoaded call loads again and then runs them all.
                loading = false;
                keys = result;
                if (result != null) {
                    // Copied and cleared before running, so actions that queue more work do not
                    // change the list being walked.
                    ArrayList<Runnable> actions = new ArrayList<>(whenLoaded);
                    whenLoaded.clear();
                    for (Runnable r : actions) {
                        r.run();
                    }
                }
            });
        });
    }

    private KeyPair readKeys() throws Exception {
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences("wallet" + account, Context.MODE_PRIVATE);
        String pub = prefs.getString("public", null);
        String priv = prefs.getString("private", null);
        KeyFactory factory = KeyFactory.getInstance("EC");
        // Both halves must be stored; if either is missing a new pair is made and overwrites what
        // was there.
        if (pub != null && priv != null) {
            return new KeyPair(factory.generatePublic(new X509EncodedKeySpec(Base64.decode(pub, Base64.NO_WRAP))),
                    factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(priv, Base64.NO_WRAP))));
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair pair = generator.generateKeyPair();
        // The public key is saved in X.509 and the private key in PKCS#8 encoding, the forms the
        // factory above decodes.
        prefs.edit().putString("public", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP))
                .putString("private", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP)).apply();
        return pair;
    }

    /** The address: hex of the first 20 bytes of the public key's SHA-256. */
    public String getAddress() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(keys.getPublic().getEncoded());
        StringBuilder hex = new StringBuilder();
        // 20 bytes give 40 hex digits; & 0xff turns each byte into 0 to 255 before formatting.
        for (int i = 0; i < 20; i++) {
            hex.append(String.format("%02x", hash[i] & 0xff));
        }
        return hex.toString();
    }

    /** Signs data for the bot: SHA256withECDSA over the bot id (8 bytes, big endian) and the data. */
    public JSONObject signData(long botId, byte[] data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(keys.getPrivate());
        // Big-endian: i = 7 feeds the top byte first, so bot id 258 is fed as 00 00 00 00 00 00 01
        // 02.
        for (int i = 7; i >= 0; i--) {
            signature.update((byte) (botId >>> (i * 8)));
        }
        signature.update(data);
        // The JSON holds the address and the Base64 signature.
        return new JSONObject().put("address", getAddress())
                .put("signature", Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }
}
