/*
 * Base class for the page editor tests. open() starts a LaunchActivity, presents a new
 * PageEditorFragment on it and keeps the fragment's page layout. frame() stands in for a drawn
 * frame: it runs due main-looper work, measures and lays out the whole window at 1080×1920, then
 * drains the looper. The other helpers find row views and toolbar buttons and click menu entries
 * through that frame.
 */
package app.cyrimex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.Components.OptionsMenu;
import org.telegram.ui.LaunchActivity;

/** Presents the page editor as LaunchActivity does, and acts on its views. */
@RunWith(RobolectricTestRunner.class)
public abstract class PageScreen {
    LaunchActivity activity;
    PageEditorFragment fragment;
    InstantPageLayout page;

    @Before
    public void open() {
        // setup() takes the activity through create, start and resume before the fragment is
        // presented.
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        fragment = new PageEditorFragment();
        activity.presentFragment(fragment);
        page = fragment.pageLayout;
        frame();
    }

    void frame() {
        // Advancing 20 ms lets main-looper work posted with a short delay run before layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View root = activity.getWindow().getDecorView();
        // A fixed exact size gives every view real bounds, whatever display Robolectric reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    View cell(int row) {
        return page.findViewForRow(page.items.get(row));
    }

    PageEditText field(int row) {
        return ((BlockContainerView) cell(row)).getEditText();
    }

    void tap(int code) {
        fragment.toolbarButton(code).performClick();
        frame();
    }

    static String plain(TL_iv.RichText text) {
        return RichTextUtils.toPlainText(text);
    }

    OptionsMenu menu() {
        // An open popup menu on the fragment takes precedence over the floating panel's menu.
        return fragment.popupMenu != null ? fragment.popupMenu : page.floatingPanel.menu;
    }

    void pick(OptionsMenu menu, String text) {
        for (TextView item : menu.items) {
            // Matching on the ending lets entries with a prefix before their label match. Only the
            // first match is clicked, and no match fails the test.
            if (item.getText().toString().endsWith(text)) {
                item.performClick();
                frame();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    MathEditorDialog.Content findContent() {
        return (MathEditorDialog.Content) ((org.telegram.ui.ActionBar.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).customView;
    }
}
