/*
 * Static UI helpers shared across the app: pixel conversion by the system display density, posting
 * work to the main thread through one lazily made Handler, system bar flags, keyboard control,
 * bitmap export to the cache folder, bold markup and cached typefaces. Several read the context
 * kept by ApplicationLoader, so they need the Application to have been created first.
 */
package org.telegram.messenger;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

public class AndroidUtilities {
    /**
     * Made on first use by handler() and bound to the main looper, so every post runs on the UI
     * thread.
     */
    private static Handler uiHandler;

    /**
     * Read from the system resources, not an activity's, so it is the device's display density.
     */
    public static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp(float value) {
        // Zero short-cuts to zero; other values are scaled and rounded up, e.g. density 2.625 and
        // 1.5dp give 3.9375, so 4 pixels.
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density() * value);
    }

    private static Handler handler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * Zero posts to the end of the queue and any other delay goes through postDelayed; either way
     * the runnable runs later, never inline, even when called on the UI thread.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            handler().post(runnable);
        } else {
            handler().postDelayed(runnable, delay);
        }
    }

    /**
     * Removes only pending posts of this same Runnable instance, so callers must keep the object
     * they posted.
     */
    public static void cancelRunOnUIThread(Runnable runnable) {
        handler().removeCallbacks(runnable);
    }

    public static void removeFromParent(android.view.View view) {
        // A view with no parent, or whose parent is not a ViewGroup, is left as it is.
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** dp as a float, without rounding. */
    public static float dpf2(float value) {
        return density() * value;
    }

    /** Rounds to whole device pixels and back to dp. */
    public static float roundDp(float value) {
        // Snaps a dp value to the pixel grid: with density 2.625, 10 becomes 26.25px, rounds to
        // 26, and comes back as about 9.905.
        return Math.round(value * density()) / density();
    }

    public static boolean isLowEndDevice() {
        return SharedConfig.getDevicePerformanceClass() == SharedConfig.PERFORMANCE_CLASS_LOW;
    }

    public static void setLightStatusBar(android.app.Activity activity, boolean light) {
        android.view.View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Sets or clears only the light-status-bar bit, keeping the other system UI flags the
        // decor already had.
        decor.setSystemUiVisibility(light ? flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setLightNavigationBar(android.view.Window window, boolean light) {
        android.view.View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    /** Writes the bitmap to the app's cache folder under the name; null when it cannot be written. */
    public static android.net.Uri saveBitmapToUri(android.graphics.Bitmap bitmap, String name, android.graphics.Bitmap.CompressFormat format) {
        // A file of the same name already in the cache folder is overwritten.
        java.io.File file = new java.io.File(ApplicationLoader.applicationContext.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // 87 is the compression quality argument, which lossless formats such as PNG ignore; a
            // failed compress returns null just as an I/O error does.
            if (!bitmap.compress(format, 87, out)) {
                return null;
            }
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
        // The stream is closed by try-with-resources before the file URI is returned.
        return android.net.Uri.fromFile(file);
    }

    /** Text with its **bold** parts set in bold. */
    public static android.text.SpannableStringBuilder replaceTags(String text) {
        android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder();
        // The limit -1 keeps trailing empty parts, so odd indexes hold the text between a pair of
        // markers: "a **b** c" splits into "a ", "b", " c" and only "b" is bold; an unclosed
        // marker bolds the rest.
        String[] parts = text.split("\\*\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            int start = builder.length();
            builder.append(parts[i]);
            if (i % 2 == 1) {
                builder.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), start, builder.length(), 0);
            }
        }
        return builder;
    }

    private static android.graphics.Typeface boldTypeface;

    /** The bold typeface of the app's texts. */
    public static android.graphics.Typeface bold() {
        // Built on the first call and reused afterwards.
        if (boldTypeface == null) {
            boldTypeface = android.graphics.Typeface.create(android.graphics.Typeface.DEFAULT, android.graphics.Typeface.BOLD);
        }
        return boldTypeface;
    }

    private static final java.util.HashMap<String, android.graphics.Typeface> typefaces = new java.util.HashMap<>();

    /** The typeface of the font at an asset path; the default one when the asset can't be read. */
    public static android.graphics.Typeface getTypeface(String assetPath) {
        android.graphics.Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            try {
                typeface = android.graphics.Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), assetPath);
            } catch (Exception e) {
                // A failed load is cached as the default typeface too, so a bad path is not
                // retried on later calls.
                typeface = android.graphics.Typeface.DEFAULT;
            }
            typefaces.put(assetPath, typeface);
        }
        return typeface;
    }

    /** Shows the soft keyboard for the view, which takes the focus. */
    public static void showKeyboard(android.view.View view) {
        if (view == null) {
            return;
        }
        // Focus is taken first because the input method shows for the focused view.
        view.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a soft request that the system may decline.
            imm.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the soft keyboard of the view's window. */
    public static void hideKeyboard(android.view.View view) {
        if (view == null) {
            return;
        }
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the window token, so any view attached to the same window can hide the
            // keyboard.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The side in pixels of the photo size to show: 1280, 2560 for the large one. */
    public static int getPhotoSize(boolean large) {
        return large ? 2560 : 1280;
    }
}
