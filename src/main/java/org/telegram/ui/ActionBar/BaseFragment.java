/*
 * Base of a screen: it holds the screen's arguments, account, view, action bar and host activity,
 * and gives subclasses default hooks to override. LaunchActivity sets this state and drives the
 * hooks, and presentFragment and finishFragment hand navigation back to it when the host is a
 * LaunchActivity. The account helpers look up per-account instances by currentAccount, so it must
 * be set before they are used. Once onFragmentDestroy runs, isFinished stays true and showDialog
 * refuses to show anything.
 */
package org.telegram.ui.ActionBar;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.telegram.messenger.UserConfig;
import org.telegram.ui.LaunchActivity;

/**
 * A screen of the app. LaunchActivity keeps a stack of them and runs their lifecycle hooks.
 */
public class BaseFragment {
    public Bundle arguments;
    /**
     * Account index read by getUserConfig and getMessagesController; it is 0 unless the host sets
     * it.
     */
    public int currentAccount;
    public View fragmentView;
    /**
     * Set by onFragmentDestroy; while it is true, showDialog returns null without showing.
     */
    public boolean isFinished;
    public boolean hasOwnBackground;
    public ActionBar actionBar;
    /**
     * Null until the host sets it; getContext then returns null, and startActivityForResult needs
     * it non-null.
     */
    public Activity parentActivity;

    public BaseFragment() {
    }

    public BaseFragment(Bundle args) {
        arguments = args;
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    public UserConfig getUserConfig() {
        return UserConfig.getInstance(currentAccount);
    }

    public Theme.ResourcesProvider getResourceProvider() {
        // Null makes Theme.getColor fall back to the theme's default colours.
        return null;
    }

    /** Shows the dialog over this screen; null when there is no live activity to show it in. */
    public Dialog showDialog(Dialog dialog) {
        // A finishing activity or a destroyed screen skips the show, and the caller can tell by
        // the null result.
        if (dialog == null || parentActivity == null || parentActivity.isFinishing() || isFinished) {
            return null;
        }
        dialog.show();
        return dialog;
    }

    public boolean onFragmentCreate() {
        return true;
    }

    public void onFragmentDestroy() {
        isFinished = true;
    }

    public View createView(Context context) {
        return null;
    }

    public void clearViews() {
        // Detaching first lets the same view be added to another parent without an
        // already-has-parent error; both references are then dropped so createView can build fresh
        // ones.
        if (fragmentView != null && fragmentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
        }
        fragmentView = null;
        actionBar = null;
    }

    public ActionBar createActionBar(Context context) {
        return new ActionBar(context);
    }

    public boolean canBeginSlide() {
        return true;
    }

    public boolean isSwipeBackEnabled(MotionEvent event) {
        return true;
    }

    /** Returns true when the screen may close. */
    public boolean onBackPressed(boolean invoked) {
        return true;
    }

    public boolean drawEdgeNavigationBar() {
        return true;
    }

    public int getNavigationBarColor() {
        return Color.WHITE;
    }

    public boolean isLightStatusBar() {
        return true;
    }

    public boolean isSupportEdgeToEdge() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** A screen's own open or close animation; null leaves the default one. */
    public AnimatorSet onCustomTransitionAnimation(boolean isOpen, Runnable callback) {
        return null;
    }

    public void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
    }

    public boolean presentFragment(BaseFragment fragment) {
        // False when the host is not a LaunchActivity; otherwise LaunchActivity's own answer.
        return parentActivity instanceof LaunchActivity && ((LaunchActivity) parentActivity).presentFragment(fragment);
    }

    public void finishFragment() {
        if (parentActivity instanceof LaunchActivity) {
            ((LaunchActivity) parentActivity).removeFragment(this);
        }
    }

    public Context getContext() {
        return getParentActivity();
    }

    public org.telegram.messenger.MessagesController getMessagesController() {
        return org.telegram.messenger.MessagesController.getInstance(currentAccount);
    }

    public void startActivityForResult(android.content.Intent intent, int requestCode) {
        getParentActivity().startActivityForResult(intent, requestCode);
    }

    /** The result of an activity this screen started. */
    public void onActivityResultFragment(int requestCode, int resultCode, android.content.Intent data) {
    }
}
