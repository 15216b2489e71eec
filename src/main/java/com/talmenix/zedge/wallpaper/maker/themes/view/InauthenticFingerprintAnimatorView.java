package com.talmenix.zedge.wallpaper.maker.themes.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The soft-fingerprint setup's demonstration: a finger rests on the pad while the seconds are
 * counted up to the press length and a ring fills, then the finger lifts with the count shown for
 * a second, and the demonstration starts over. setPressNumberTimes(n) sets the press length in
 * seconds. It runs only while the view is shown.
 */
public class InauthenticFingerprintAnimatorView extends View {
    private static final long SECOND_MS = 1000;

    private int pressNumberTimes = 3;
    private float progress;
    private ValueAnimator animator;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float dp;

    public InauthenticFingerprintAnimatorView(Context context) {
        this(context, null);
    }

    public InauthenticFingerprintAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPressNumberTimes(int times) {
        pressNumberTimes = Math.max(1, times);
        restart();
    }

    private void restart() {
        stop();
        if (getVisibility() != VISIBLE || getWindowToken() == null) {
            return;
        }
        // One cycle: the press (pressNumberTimes seconds), then one second with the finger lifted.
        animator = ValueAnimator.ofFloat(0, pressNumberTimes + 1);
        animator.setDuration((pressNumberTimes + 1) * SECOND_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            if (visibility == VISIBLE) {
                restart();
            } else {
                stop();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (160 * dp);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 6 * dp;
        boolean pressing = progress < pressNumberTimes;
        int seconds = (int) Math.min(progress, pressNumberTimes);

        // The pad.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * dp);
        paint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawCircle(cx, cy, radius, paint);

        // The ring fills over the press.
        paint.setColor(pressing ? Color.rgb(64, 156, 255) : Color.rgb(76, 217, 100));
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(rect, -90, 360f * Math.min(progress, pressNumberTimes) / pressNumberTimes, false, paint);

        // The finger rests on the pad while pressing.
        if (pressing) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(160, 255, 255, 255));
            rect.set(cx - radius * 0.35f, cy - radius * 0.2f, cx + radius * 0.35f, cy + radius * 0.9f);
            canvas.drawRoundRect(rect, radius * 0.35f, radius * 0.35f, paint);
        }

        // The seconds counted so far.
        textPaint.setTextSize(radius * 0.6f);
        canvas.drawText(String.valueOf(seconds), cx, cy - radius * 0.35f, textPaint);
    }
}
