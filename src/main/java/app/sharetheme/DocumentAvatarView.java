package app.sharetheme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.anim.AnimationMath;

import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.EmojiDrawable;

/**
 * A square {@link View} that draws a document through an {@link EmojiDrawable}
 * drawable, with a placeholder circle until the image is loaded and a
 * slight shrink while pressed.
 */
public final class DocumentAvatarView extends View {

    public TLRPC.Document document;
    public long currentId;
    public String key;
    public float pressProgress, baseScale = 1f;

    public final int account;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float extraScale = 1f;
    public EmojiDrawable loader;

    public DocumentAvatarView(Context context, int account) {
        super(context);
        this.account = account;
        paint.setColor(0x2bffffff);
    }

    public String getKey() {
        return key;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (loader != null) {
            loader.addView(this);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (loader != null) {
            loader.removeView(this);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // pressProgress eases toward 1 while pressed and 0 otherwise, and each frame invalidates
        // until it settles.
        float target = isPressed() ? 1 : 0;

        if (pressProgress != target) {
            // Snapping within 0.02 lets the easing reach its target exactly, so the invalidate
            // loop stops.
            if (Math.abs(pressProgress - target) < 0.02f) pressProgress = target;
            else pressProgress = AnimationMath.approach(target, pressProgress, 0.35f, pressProgress);
            invalidate();
        }

        // Fully pressed with both scales at 1 gives 1 - 0.2 = 0.8. A scale of 0.01 or less skips
        // drawing entirely.
        float scale = (1f - pressProgress * 0.2f) * baseScale * extraScale;
        if (scale <= 0.01f) return;

        // The drawable box is 78% of the width. At width 100 and scale 1 it is 78 px, and the
        // placeholder radius is 78 * 0.42 ≈ 32.8.
        float w = getWidth() * 0.78f * scale;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        // Placeholder circle while the image is not ready
        if (loader == null || loader.imageReceiver == null || !loader.imageReceiver.hasImage()) {
            canvas.drawCircle(cx, cy, w * 0.42f, paint);
        }

        if (loader != null) {
            loader.setBounds(
                    (int) (cx - w / 2),
                    (int) (cy - w / 2),
                    (int) (cx + w / 2),
                    (int) (cy + w / 2)
            );
            EmojiPickerBase.drawWithTint(canvas, loader);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores its own spec and copies the width, so the view is always square.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    public void set(TLRPC.Document document) {
        // An id of 0 clears the loader. The addView/removeView calls stay balanced because
        // removeView runs only while attached, which is the only time addView would have been called.
        if (document.id == 0) {
            if (loader != null && isAttachedToWindow()) loader.removeView(this);
            loader = null;
            currentId = 0;
            this.document = document;
            key = null;
            invalidate();
            return;
        }

        // The same id with a live loader is a no-op, so repeated binding does not create a new
        // loader.
        if (document.id == currentId && loader != null) return;

        // The old loader gets its removeView before being replaced, matching the addView it
        // received on attach.
        if (loader != null && isAttachedToWindow()) loader.removeView(this);

        currentId = document.id;
        this.document = document;
        key = "c:" + document.id;

        loader = EmojiDrawable.make(account, 2, document);

        // When not yet attached, onAttachedToWindow makes this call later.
        if (isAttachedToWindow()) loader.addView(this);
        setContentDescription("" + document.id);
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        // Redraws only on a real change, which starts the press animation in onDraw.
        if (pressed != isPressed()) {
            super.setPressed(pressed);
            invalidate();
        }
    }
}
