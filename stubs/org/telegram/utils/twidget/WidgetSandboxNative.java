package org.telegram.utils.twidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native widget sandbox library, which runs a widget's script bundle and paints
 * its frames. It keeps what each session is sent, paints a plain frame (the theme's background,
 * "height" dp from the data, default 100) of the session's width on repaint, and passes what the
 * script would send (requests, actions, storage) back through the session.
 */
public final class WidgetSandboxNative {
    public static final class Instance {
        public final WidgetSession session;
        public final String bundleDir;
        public final String url;
        public String data;
        public String theme;
        public String bounds;
        public float width;
        public boolean active;
        public int revision;
        public int repaints;
        public final ArrayList<String> input = new ArrayList<>();  // touches and hovers, as sent
        public final HashMap<Long, Object[]> answers = new HashMap<>();  // request id -> {status, bytes}

        Instance(WidgetSession session, String bundleDir, String url) {
            this.session = session;
            this.bundleDir = bundleDir;
            this.url = url;
        }
    }

    private static final ConcurrentHashMap<Long, Instance> instances = new ConcurrentHashMap<>();
    private static long lastHandle;

    public static synchronized long create(WidgetSession session, String bundleDir, String url) {
        instances.put(++lastHandle, new Instance(session, bundleDir, url));
        return lastHandle;
    }

    /** The live session behind a handle, or null once destroyed. */
    public static Instance get(long handle) {
        return instances.get(handle);
    }

    public static void destroy(long handle) {
        instances.remove(handle);
    }

    public static void data(long handle, byte[] json) {
        Instance i = instances.get(handle);
        if (i != null) {
            i.data = new String(json, StandardCharsets.UTF_8);
            i.revision++;
        }
    }

    public static void theme(long handle, byte[] json) {
        Instance i = instances.get(handle);
        if (i != null) {
            i.theme = new String(json, StandardCharsets.UTF_8);
        }
    }

    public static void bounds(long handle, byte[] json) {
        Instance i = instances.get(handle);
        if (i != null) {
            i.bounds = new String(json, StandardCharsets.UTF_8);
        }
    }

    public static void width(long handle, float width) {
        Instance i = instances.get(handle);
        if (i != null) {
            i.width = width;
        }
    }

    public static void active(long handle, boolean active) {
        Instance i = instances.get(handle);
        if (i != null) {
            i.active = active;
        }
    }

    public static void touch(long handle, int action, float x, float y, int buttonState, boolean ctrl, boolean shift, int sources, int deviceType) {
        Instance i = instances.get(handle);
        if (i != null) {
            i.input.add("touch " + action + " " + x + " " + y + " " + buttonState + " " + ctrl + " " + shift + " " + sources + " " + deviceType);
        }
    }

    public static void hover(long handle, int buttons, float x, float y, int meta) {
        Instance i = instances.get(handle);
        if (i != null) {
            i.input.add("hover " + buttons + " " + x + " " + y + " " + meta);
        }
    }

    /**
     * Answers are only stored here and nothing reads them, whereas the library hands each answer
     * to the script's pending request.
     */
    public static void answerRequest(long handle, long requestId, int status, byte[] result) {
        Instance i = instances.get(handle);
        if (i != null) {
            i.answers.put(requestId, new Object[] {status, result});
        }
    }

    /**
     * The library paints what the widget's script draws; this frame ignores the bundle, bounds and
     * active flag, and a width at or below zero after scaling by density yields no frame, though
     * the repaint is still counted.
     */
    public static void repaint(long handle) {
        Instance i = instances.get(handle);
        if (i == null) {
            return;
        }
        i.repaints++;
        float density = i.session.density;
        int width = Math.round(i.width * density);
        if (width <= 0) {
            return;
        }
        int heightDp = 100;
        try {
            heightDp = new JSONObject(i.data == null ? "{}" : i.data).optInt("height", 100);
        } catch (Exception ignored) {
        }
        boolean dark = i.theme != null && i.theme.contains("\"dark\"");
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, Math.round(heightDp * density)), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(dark ? Color.BLACK : Color.WHITE);
        i.session.onNativeFrame(new WidgetFrame(bitmap, true, true), i.revision);
    }

    // What the widget's script sends to the app.

    public static void sendAction(long handle, String json) {
        Instance i = instances.get(handle);
        if (i != null) {
            i.session.onAction(json);
        }
    }

    public static void sendRequest(long handle, long requestId, String json) {
        Instance i = instances.get(handle);
        if (i != null) {
            i.session.onRequest(requestId, json);
        }
    }

    public static void saveStorage(long handle, String key, String json) {
        Instance i = instances.get(handle);
        if (i != null) {
            i.session.onStorage(key, json);
        }
    }
}
