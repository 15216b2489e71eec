/*
 * setProgress and showCha only store state and invalidate. onDraw draws a faint full track, then
 * the white arc over it, then the cross while chaShown is set. showCha also fills the ring, and
 * nothing in the view clears chaShown again.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Countdown mark of the full-screen native ad: a ring that fills with the progress (0-100) and,
 * once showCha() is called, a close cross ("cha") inside it.
 */
public class LoadAndChaView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int progress = 0;
    private boolean chaShown = false;

    public LoadAndChaView(Context context) {
        this(context, null);
    }

    public LoadAndChaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.argb(96, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        // Clamped to 0-100, e.g. 150 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void showCha() {
        chaShown = true;
        progress = 100;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke inside the padding; a content area that is
        // not square gives an ellipse.
        float half = progressPaint.getStrokeWidth() / 2;
        arcBounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(arcBounds, trackPaint);
        // Starts at the top and runs clockwise, e.g. progress 25 sweeps 90 degrees.
        canvas.drawArc(arcBounds, -90, 360f * progress / 100f, false, progressPaint);
        if (chaShown) {
            // In a ring 100 px wide the inset is 32, so each arm of the cross spans 36 px; it is
            // drawn in progressPaint's colour with its round caps.
            float inset = arcBounds.width() * 0.32f;
            canvas.drawLine(arcBounds.left + inset, arcBounds.top + inset,
                    arcBounds.right - inset, arcBounds.bottom - inset, progressPaint);
            canvas.drawLine(arcBounds.right - inset, arcBounds.top + inset,
                    arcBounds.left + inset, arcBounds.bottom - inset, progressPaint);
        }
    }
}
