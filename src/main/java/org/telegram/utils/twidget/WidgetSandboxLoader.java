/*
 * Extracts the widget sandbox bundle from app assets into private storage, one folder per distinct
 * manifest, and returns that folder. prepare reads the manifest, hashes it to name the folder,
 * copies each listed asset while hashing it and writes the ready marker only after every file
 * matched its hash. A failure throws and leaves cachedDir unset, so the next call starts again.
 * executor is the shared pool WidgetBridge uses to destroy native sessions.
 */
package org.telegram.utils.twidget;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import threads.PoolThreadFactory;

// Gives the folder the sandbox bundle is extracted to; the first call checks and fills in each
// file by its hash, and once the ready marker exists only a stat is left.
public abstract class WidgetSandboxLoader {
    public static File cachedDir;  // set after the first successful call
    /**
     * Fixed pool of two threads, shared by every bridge.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(2, new PoolThreadFactory(6));

    // Copies the bundle files listed in the manifest ("<sha256> <path>" per line) into a folder
    // named after the manifest hash, verifying each file, then writes a "ready" marker.
    public static synchronized File prepare(Context context) throws IOException, NoSuchAlgorithmException {
        // The method is synchronized, so concurrent callers wait and then get the same cached
        // folder.
        File dir = cachedDir;
        if (dir != null) return dir;
        AssetManager assets = context.getApplicationContext().getAssets();
        String manifest;
        try (InputStream in = assets.open("WidgetSandbox/manifest.txt")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int read;
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
            manifest = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        byte[] manifestHash = MessageDigest.getInstance("SHA-256").digest(manifest.getBytes(StandardCharsets.UTF_8));
        StringBuilder name = new StringBuilder();
        // The first 12 digest bytes give 24 lowercase hex characters, so a changed manifest gets a
        // new folder.
        for (int i = 0; i < 12; i++) {
            name.append(String.format("%02x", manifestHash[i] & 0xff));
        }
        File target = new File(context.getFilesDir(), "widget-sandbox/" + name);
        File ready = new File(target, "ready");
        // When the marker exists, all copying and verification is skipped.
        if (!ready.isFile()) {
            for (String line : manifest.split("\n")) {
                if (line.isEmpty()) continue;
                String[] parts = line.split(" ", 2);
                String path = parts[1];
                // Paths containing ".." or starting with "/" are rejected so files stay under the
                // target folder.
                if (path.contains("..") || path.startsWith("/")) {
                    throw new IllegalArgumentException("Invalid bundle path");
                }
                File file = new File(target, path);
                if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
                    throw new IllegalStateException("Cannot create bundle directory");
                }
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                try (InputStream in = assets.open("WidgetSandbox/WidgetJS/" + path);
                     FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[16384];
                    int read;
                    while ((read = in.read(buf)) != -1) {
                        digest.update(buf, 0, read);
                        out.write(buf, 0, read);
                    }
                }
                StringBuilder hex = new StringBuilder();
                byte[] fileHash = digest.digest();
                for (byte b : fileHash) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                // A mismatch throws after the file was written; with no marker, the next call
                // rewrites every file.
                if (!parts[0].equals(hex.toString())) {
                    throw new IllegalStateException("Bundle checksum mismatch: " + path);
                }
            }
            try (FileOutputStream out = new FileOutputStream(ready)) {
                out.write(1);
            }
        }
        cachedDir = target;
        return target;
    }
}
