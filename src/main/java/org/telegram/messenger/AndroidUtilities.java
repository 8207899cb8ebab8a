package org.telegram.messenger;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

public class AndroidUtilities {
    private static Handler uiHandler;

    public static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp(float value) {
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

    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            handler().post(runnable);
        } else {
            handler().postDelayed(runnable, delay);
        }
    }

    public static void cancelRunOnUIThread(Runnable runnable) {
        handler().removeCallbacks(runnable);
    }

    private static android.graphics.Typeface boldTypeface;

    /** The bold typeface of the app's texts. */
    public static android.graphics.Typeface bold() {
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
        view.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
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
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
