/*
 * Shows one tab icon: an animated emoji when a document is given, or a tinted built-in drawable
 * picked by tab, and it shrinks while pressed. Attaching and detaching add and remove this view on
 * the animated drawable. onTouchEvent sets pressed, and onDraw moves progress toward it each
 * frame, calling invalidate until progress settles.
 */
package app.sharetheme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.owpengram.messenger.R;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.EmojiDrawable;
import org.telegram.ui.Components.Interpolators;

public final class ThemeIconView extends View {

    public final EmojiDrawable animatedIcon;
    public final Drawable fallbackIcon;
    public boolean pressed;
    public float progress;
    
    public ThemeIconView(ScrollFrame frame, Context context, int tab, TLRPC.Document doc) {
        super(context);

        // With a document, only the animated icon is used and tab is ignored.
        if (doc != null) {
            animatedIcon = EmojiDrawable.make(frame.accountId, 5, doc);
            fallbackIcon = null;
            return;
        } else {
            animatedIcon = null;
        }

        // Tab 0 gets the favorites icon, and every other tab gets the recent icon.
        int resId = tab == 0 ? R.drawable.emoji_tabs_faves : R.drawable.msg_emoji_recent;
        // mutate() gives this view its own drawable state, so the color filter doesn't change
        // other uses of the same resource.
        fallbackIcon = context.getDrawable(resId).mutate();
        fallbackIcon.setColorFilter(new PorterDuffColorFilter(0x99ffffff, PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animatedIcon != null) {
            animatedIcon.addView(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatedIcon != null) {
            animatedIcon.removeView(this);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        final float target = pressed ? 1f : 0f;
        if (progress != target) {
            // Snapping within 0.02 ends the easing, and with it the invalidate call each frame.
            if (Math.abs(progress - target) < 0.02f) {
                progress = target;
            } else {
                progress = app.anim.AnimationMath.approach(target, progress, 0.35f, progress);
            }
            invalidate();
        }
        final float base = AndroidUtilities.dp(26f);
        // Fully pressed, progress 1 gives a DECELERATE value of 1, so the icon is 26dp × 0.85. At
        // rest it is the full 26dp.
        final float size = base * (1f - Interpolators.DECELERATE.getInterpolation(progress) * 0.15f);
        // left and top center the scaled square in the view.
        final int left = (int) (getWidth() / 2f - size / 2f);
        final int top = (int) (getHeight() / 2f - size / 2f);

        Drawable drawable = animatedIcon;
        if (drawable == null) {
            drawable = fallbackIcon;
        }
        if (drawable != null) {
            // The bounds follow the scaled size every frame, so the drawable itself is never
            // scaled.
            drawable.setBounds(left, top, (int) (left + size), (int) (top + size));
            EmojiPickerBase.drawWithTint(canvas, drawable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
        }
        // Only down, up and cancel change pressed. The return value comes from View.onTouchEvent.
        return super.onTouchEvent(ev);
    }
}
