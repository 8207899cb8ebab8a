/*
 * Tests WidgetSandboxLoader.prepare, which extracts the bundled sandbox scripts into
 * files/widget-sandbox/ under a folder named by the first 24 hex digits of the manifest's SHA-256.
 * It checks each file against its manifest hash, writes a ready marker and keeps the folder in
 * cachedDir. bundle builds a one-script APK with a chosen manifest, so wrong hashes and escaping
 * paths can be fed to prepare through a wrapped context.
 */
package org.telegram.utils.twidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WidgetSandboxLoaderTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        WidgetSandboxLoader.cachedDir = null;
    }

    /**
     * Lowercase hex, two digits per byte, so a SHA-256 digest gives 64 characters.
     */
    private static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** A context whose assets hold only the given manifest and one script, js/a.js. */
    private Context bundle(String manifest) throws Exception {
        // The nanoTime suffix gives each call its own APK file, so bundles from one test don't
        // overwrite each other.
        File apk = new File(app.getCacheDir(), "bundle" + System.nanoTime() + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/WidgetSandbox/manifest.txt"));
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/WidgetSandbox/WidgetJS/js/a.js"));
            zip.write("paint();".getBytes(StandardCharsets.UTF_8));
        }
        // The wrapper returns itself as application context so that prepare, even if it switches
        // to the application context, still reads this APK's assets.
        AssetManager assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        return new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void extractsTheBundleOnceAndReusesIt() throws Exception {
        byte[] manifest;
        try (var in = app.getAssets().open("WidgetSandbox/manifest.txt")) {
            manifest = in.readAllBytes();
        }
        File dir = WidgetSandboxLoader.prepare(app);
        // Each manifest line is a 64-digit hash, a space and a relative path, so the path starts
        // at index 65.
        assertEquals(new File(app.getFilesDir(), "widget-sandbox/" + sha256(manifest).substring(0, 24)), dir);
        assertTrue(new File(dir, "ready").isFile());
        String line = new String(manifest, StandardCharsets.UTF_8).trim();
        File script = new File(dir, line.substring(65));
        assertEquals(line.substring(0, 64), sha256(Files.readAllBytes(script.toPath())));
        // A second call returns the cached File object itself.
        assertSame(dir, WidgetSandboxLoader.prepare(app));

        // With the ready marker present, a fresh prepare reuses the folder without re-extracting,
        // so the deleted script stays missing.
        script.delete();
        WidgetSandboxLoader.cachedDir = null;
        assertEquals(dir, WidgetSandboxLoader.prepare(app));
        assertFalse(script.exists());
    }

    @Test
    public void wrongHashOrEscapingPathLeavesNoReadyMarker() throws Exception {
        String good = sha256("paint();".getBytes(StandardCharsets.UTF_8));
        Context ok = bundle(good + " js/a.js\n");
        assertTrue(new File(WidgetSandboxLoader.prepare(ok), "js/a.js").isFile());
        // One manifest has a changed hash and one has a path climbing out of the folder; each must
        // throw, leave no ready marker and leave nothing cached.
        for (String manifest : new String[] {good.replace('a', 'b') + " js/a.js\n", good + " js/../../a.js\n"}) {
            WidgetSandboxLoader.cachedDir = null;
            Context bad = bundle(manifest);
            assertThrows(RuntimeException.class, () -> WidgetSandboxLoader.prepare(bad));
            String name = sha256(manifest.getBytes(StandardCharsets.UTF_8)).substring(0, 24);
            assertFalse(new File(app.getFilesDir(), "widget-sandbox/" + name + "/ready").exists());
            assertNull(WidgetSandboxLoader.cachedDir);
        }
    }
}
