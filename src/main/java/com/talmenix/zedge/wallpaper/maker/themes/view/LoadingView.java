/*
 * Attaching to a window starts the animator and detaching stops it. Each frame stores the animated
 * value in phase, and onDraw sizes the dots from it. startAnimation can also be called directly
 * and does nothing while an animator exists.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three dots that pulse one after another while the view is shown; stopAnimation() ends it.
 */
public class LoadingView extends View {
    private static final int DOTS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Runs from 0 to 3 every 900 ms; stopAnimation doesn't reset it or redraw, so the last frame
     * stays on screen.
     */
    private float phase = 0f;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF7178FF);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    public void startAnimation() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, DOTS);
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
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
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) DOTS;
        // Each dot's largest radius is 80% of half the smaller of its slot width and the view
        // height.
        float maxRadius = Math.min(step, getHeight()) / 2f * 0.8f;
        for (int i = 0; i < DOTS; i++) {
            // The dot at the current phase is full size; the others shrink with their distance.
            float distance = Math.abs(phase - i - 0.5f);
            // distance / 3 × 1.5 is distance × 0.5, with a floor of 0.4. At phase 1.5 the middle
            // dot is full size and the outer ones 0.5; at phase 0 the first dot is 0.75 and the
            // last 0.4.
            float scale = Math.max(0.4f, 1f - distance / DOTS * 1.5f);
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, maxRadius * scale, paint);
        }
    }
}
