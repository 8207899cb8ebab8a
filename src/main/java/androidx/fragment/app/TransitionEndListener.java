package androidx.fragment.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.sharetheme.ShareLinkFragment;

/** End of the share screen's open or close transition (kind 14): frees the notification locks and ends the transition. */
public class TransitionEndListener extends AnimatorListenerAdapter {
    public final ShareLinkFragment fragment;
    public final boolean opening;
    public final Runnable onEnd;
    public final int kind;

    public TransitionEndListener(ShareLinkFragment fragment, boolean opening, Runnable onEnd, int kind) {
        this.fragment = fragment;
        this.opening = opening;
        this.onEnd = onEnd;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.finishAnimations();
        if (onEnd != null) {
            onEnd.run();
        }
    }
}
