/*
 * startAnimation creates one repeating animator whose 0-1 value, stored in progress, sets both the
 * arc's start angle and its length in onDraw. stopAnimation cancels it and redraws, and with no
 * animator onDraw draws nothing, so the view goes blank. Detaching from the window stops it too.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A turning arc that grows and shrinks, shown while a material downloads, between startAnimation()
 * and stopAnimation().
 */
public class MaterialDownloadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float progress = 0f;

    public MaterialDownloadingView(Context context) {
        this(context, null);
    }

    public MaterialDownloadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF7178FF);
    }

    public void startAnimation() {
        // A second call while running keeps the existing animator.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1333);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        paint.setStrokeWidth(stroke);
        // The bounds are the centred square inset by a full stroke, e.g. 10 to 110 in a 120 px
        // view with stroke 10.
        bounds.set((getWidth() - size) / 2f + stroke, (getHeight() - size) / 2f + stroke,
                (getWidth() + size) / 2f - stroke, (getHeight() + size) / 2f - stroke);
        // One cycle turns the arc once and sweeps it from 20 to 270 degrees and back.
        float sweep = 20f + 250f * (float) Math.sin(Math.PI * progress);
        // The start angle advances 720 degrees per cycle from the top. For example, progress 0.25
        // gives a sweep near 197 degrees starting at 90, and progress 0.5 a sweep of 270 starting
        // at 270.
        canvas.drawArc(bounds, 360f * progress * 2f - 90f, sweep, false, paint);
    }
}
