/*
 * Screen is a fragment that appends each lifecycle hook it receives to calls. The test drives
 * LaunchActivity through presenting screens, a refused present, a permission result, a refused and
 * an accepted back press, and activity destruction. It then compares the whole call log in order.
 */
package org.telegram.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.ActionBar.BaseFragment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * Ordered log of hook calls shared by all Screen instances.
     */
    private final List<String> calls = new ArrayList<>();

    private class Screen extends BaseFragment {
        final String name;
        /**
         * create is returned by onFragmentCreate, and mayClose by onBackPressed.
         */
        boolean create = true;
        boolean mayClose = true;

        Screen(String name) {
            this.name = name;
        }

        @Override
        public boolean onFragmentCreate() {
            calls.add(name + ".create");
            return create;
        }

        @Override
        public View createView(Context context) {
            TextView view = new TextView(context);
            // Under the test locale this resource id is expected to give the text "Cancel".
            view.setText(LocaleController.getString(2131752584, null));
            return view;
        }

        @Override
        public void onResume() {
            calls.add(name + ".resume");
        }

        @Override
        public void onPause() {
            calls.add(name + ".pause");
        }

        @Override
        public boolean onBackPressed(boolean invoked) {
            return mayClose;
        }

        @Override
        public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
            calls.add(name + ".permission" + requestCode);
        }

        @Override
        public void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
            // backward is true when a screen becomes visible again after the one above it closes.
            calls.add(name + (backward ? ".shown" : ".opened"));
        }

        @Override
        public void onFragmentDestroy() {
            // The base cleanup runs first; the test expects fragmentView to be null after a screen
            // closes.
            super.onFragmentDestroy();
            calls.add(name + ".destroy");
        }
    }

    @Test
    public void screensStackAndRunTheirHooks() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        assertSame(activity, LaunchActivity.instance);
        // Counts navigation change events. Two successful presents and one close give the expected
        // 3; the refused present and the refused back press add nothing.
        int[] changes = {0};
        activity.navigation.listeners.add(() -> changes[0]++);
        Screen first = new Screen("a");
        Screen second = new Screen("b");
        Screen refused = new Screen("c");
        refused.create = false;
        assertTrue(activity.presentFragment(first));
        assertTrue(first.presentFragment(second));
        // onFragmentCreate returning false makes presentFragment return false. Only c.create is
        // logged, and c never reaches the stack.
        assertFalse(activity.presentFragment(refused));
        assertSame(second, LaunchActivity.getLastFragment());
        assertSame(activity, second.getParentActivity());
        assertEquals("Cancel", ((TextView) second.fragmentView).getText().toString());

        // The permission result goes only to the top screen, b.
        activity.onRequestPermissionsResult(34, new String[0], new int[0]);
        // With onBackPressed returning false, the back press leaves b on top.
        second.mayClose = false;
        activity.onBackPressed();
        assertSame(second, LaunchActivity.getLastFragment());
        second.mayClose = true;
        activity.onBackPressed();
        assertSame(first, LaunchActivity.getLastFragment());
        assertTrue(second.isFinished);
        assertNull(second.fragmentView);
        assertEquals(3, changes[0]);
        assertEquals(List.of("a.create", "a.resume", "a.opened", "b.create", "a.pause", "b.resume", "b.opened", "c.create",
                "b.permission34", "b.pause", "b.destroy", "a.resume", "a.shown"), calls);

        // Destroying the activity clears the static instance and finishes the remaining screen.
        controller.pause().stop().destroy();
        assertNull(LaunchActivity.instance);
        assertTrue(first.isFinished);
    }
}
