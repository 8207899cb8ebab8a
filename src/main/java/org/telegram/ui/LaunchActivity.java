/*
 * Hosts a stack of BaseFragment screens in one vertical LinearLayout and shows only the top one,
 * its action bar above and its view filling the rest. presentFragment and removeFragment push and
 * pop screens, pausing and resuming the top screen only while the activity itself is resumed,
 * running a screen's custom open or close animation when it provides one, and notifying the
 * navigation listeners after each change. Back presses, permission results and activity results
 * are handed to the top screen. The static instance lets other code reach the stack through
 * getLastFragment.
 */
package org.telegram.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.PrivacyController;
import org.telegram.messenger.UserConfig;
import org.telegram.ui.ActionBar.BaseFragment;

import java.util.ArrayList;

import auth.SignIn;

/**
 * The app's activity. It holds the stack of screens (BaseFragment) and runs their lifecycle.
 */
public class LaunchActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points here, so a newer activity's
     * instance survives an older one's destruction.
     */
    public static LaunchActivity instance;

    public final LaunchNavigation navigation = new LaunchNavigation();
    public final ArrayList<BaseFragment> fragmentsStack = new ArrayList<>();
    public LinearLayout container;
    /**
     * True between onResume and onPause; screens get onResume and onPause from the stack only
     * while it holds.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationLoader.applicationContext = getApplicationContext();
        instance = this;
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        setContentView(container);
        // The account starts: one with no user is signed in first (outside this tree: a stand-in),
        // then the phone number privacy rules (6, 7) load, which screens read at once.
        if (UserConfig.getInstance(0).getClientUserId() == 0) {
            SignIn.run(0);
        }
        if (UserConfig.getInstance(0).getClientUserId() != 0) {
            PrivacyController.getInstance(0).getPrivacyRules(6);
            PrivacyController.getInstance(0).getPrivacyRules(7);
        }
    }

    /**
     * Returns null when there is no activity or the stack is empty, so callers must check.
     */
    public static BaseFragment getLastFragment() {
        LaunchActivity activity = instance;
        if (activity == null || activity.fragmentsStack.isEmpty()) {
            return null;
        }
        return activity.fragmentsStack.get(activity.fragmentsStack.size() - 1);
    }

    /**
     * Views are made lazily and reused: createView and createActionBar run only while fragmentView
     * is null, which clearViews resets.
     */
    private void attach(BaseFragment fragment) {
        container.removeAllViews();
        if (fragment.fragmentView == null) {
            fragment.fragmentView = fragment.createView(this);
            fragment.actionBar = fragment.createActionBar(this);
        }
        for (View view : new View[] {fragment.actionBar, fragment.fragmentView}) {
            if (view != null) {
                // A view may still sit in the container or another parent from an earlier attach,
                // and Android throws when adding a view that already has a parent.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // The screen's view gets height 0 and weight 1 so it takes the space left under
                // the wrap-content action bar.
                container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, view == fragment.fragmentView ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT, view == fragment.fragmentView ? 1f : 0f));
            }
        }
    }

    /** Shows a screen presented (open) or returned to; only a presented one runs its opening animation. */
    private void show(BaseFragment fragment, boolean open) {
        attach(fragment);
        if (resumed) {
            fragment.onResume();
        }
        Runnable end = () -> fragment.onTransitionAnimationEnd(true, !open);
        // A returned-to screen, or one whose onCustomTransitionAnimation returns null, finishes
        // its transition at once; otherwise the animation is left to run end itself.
        if (!open || fragment.onCustomTransitionAnimation(true, end) == null) {
            end.run();
        }
    }

    public boolean presentFragment(BaseFragment fragment) {
        fragment.parentActivity = this;
        // A screen that refuses in onFragmentCreate is never pushed and the stack stays as it was.
        if (!fragment.onFragmentCreate()) {
            return false;
        }
        BaseFragment last = getLastFragment();
        // The covered screen pauses before the push, while getLastFragment still returns it.
        if (last != null && resumed) {
            last.onPause();
        }
        fragmentsStack.add(fragment);
        show(fragment, true);
        navigation.notifyChanged();
        return true;
    }

    public void removeFragment(BaseFragment fragment) {
        // Taken before removal: only a screen that was on top pauses, animates out and hands over
        // to the one below.
        boolean wasLast = fragment == getLastFragment();
        if (wasLast && resumed) {
            fragment.onPause();
        }
        fragmentsStack.remove(fragment);
        // The new top is captured before any animation, so end shows the screen that lay under the
        // closing one.
        BaseFragment last = getLastFragment();
        // The closing screen runs its close animation first; then it goes and the one below shows.
        Runnable end = () -> {
            fragment.onFragmentDestroy();
            fragment.clearViews();
            if (wasLast && last != null) {
                show(last, false);
            }
            navigation.notifyChanged();
        };
        if (!wasLast || fragment.onCustomTransitionAnimation(false, end) == null) {
            end.run();
        }
    }

    /** Rebuilds every screen's views, as after a theme or language change. */
    public void rebuildUi(boolean recreate) {
        // Every screen's views are dropped, but only the top one is rebuilt now through attach;
        // the others rebuild when they are shown again.
        for (BaseFragment fragment : fragmentsStack) {
            fragment.clearViews();
        }
        BaseFragment last = getLastFragment();
        if (last != null) {
            attach(last);
        }
    }

    @Override
    public void onBackPressed() {
        BaseFragment last = getLastFragment();
        if (last == null) {
            super.onBackPressed();
        } else if (last.onBackPressed(true)) {
            if (fragmentsStack.size() > 1) {
                removeFragment(last);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        }
        // The helper runs after the screen's own handler, so a pending PermissionHelper callback
        // hears the answer second.
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Screens are destroyed from top to bottom, the reverse of the order they were pushed.
        for (int i = fragmentsStack.size() - 1; i >= 0; i--) {
            fragmentsStack.get(i).onFragmentDestroy();
        }
        fragmentsStack.clear();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Told of the result of an activity started for one (request code, data); set by whoever starts it. */
    public java.util.function.BiConsumer<Integer, android.content.Intent> activityResultListener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The listener hears only RESULT_OK results, by request code; the top screen hears every
        // result with its result code.
        if (resultCode == RESULT_OK && activityResultListener != null) {
            activityResultListener.accept(requestCode, data);
        }
        if (getLastFragment() != null) {
            getLastFragment().onActivityResultFragment(requestCode, resultCode, data);
        }
    }
}
