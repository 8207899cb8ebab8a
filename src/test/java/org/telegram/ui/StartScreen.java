/*
 * Boots LaunchActivity under Robolectric with native graphics. It can also present one fragment
 * named by the "screen" property. The main looper then runs two seconds of virtual time so work
 * posted during startup has run. The decor view is measured and laid out at a fixed 1080x1920
 * before anything reads sizes. Its visible view tree is printed, and the same tree is drawn into a
 * bitmap written as PNG. Both the heading and the file name use the fragment's simple class name,
 * or LaunchActivity when no screen is given.
 */
package org.telegram.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.telegram.ui.ActionBar.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs LaunchActivity under Robolectric, presents the screen named by the system
 * property "screen" (a BaseFragment class), prints what it shows and writes target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        String screen = System.getProperty("screen", "");
        String name = "LaunchActivity";
        // An empty property, or one beginning with "$", counts as no screen, so only
        // LaunchActivity's own content is captured.
        if (!screen.isEmpty() && !screen.startsWith("$")) {
            BaseFragment fragment = newScreen(Class.forName(screen), System.getProperty("args", ""));
            activity.presentFragment(fragment);
            name = fragment.getClass().getSimpleName();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force 1080x1920 whatever window size Robolectric reports; print reads the
        // sizes set by this pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Showing " + name + ":");
        print(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }

    /** A screen with a (Bundle) constructor gets the args "key=value,..." as longs; others are made without. */
    private static BaseFragment newScreen(Class<?> type, String args) throws Exception {
        // The bundle is filled before the constructor lookup, so a bad value such as "id=abc"
        // throws NumberFormatException even for a screen without a Bundle constructor; only
        // NoSuchMethodException falls back.
        try {
            Bundle bundle = new Bundle();
            for (String pair : args.startsWith("$") ? new String[0] : args.split(",")) {
                // Pieces without "=" are skipped, including the single empty piece that
                // "".split(",") yields. The key ends at the first "=", so " id = 5 ,x" puts id=5
                // and ignores x, while "a=1=2" throws.
                if (pair.contains("=")) {
                    bundle.putLong(pair.substring(0, pair.indexOf('=')).trim(), Long.parseLong(pair.substring(pair.indexOf('=') + 1).trim()));
                }
            }
            return (BaseFragment) type.getConstructor(Bundle.class).newInstance(bundle);
        } catch (NoSuchMethodException e) {
            return (BaseFragment) type.getConstructor().newInstance();
        }
    }

    private static void print(View view, String indent) {
        // An INVISIBLE or GONE view is dropped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView shows its text in quotes and never its content description; other views show
        // the description in brackets when one is set.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : view.getContentDescription() != null ? " [" + view.getContentDescription() + "]" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
