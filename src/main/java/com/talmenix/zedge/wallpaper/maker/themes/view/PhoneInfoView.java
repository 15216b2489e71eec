/*
 * Draws a one-row status strip from three values pushed in by the update methods, each clamped to
 * its range before a redraw. contentWidth adds up the same horizontal steps that onDraw advances x
 * by. Both onMeasure's width and the right-aligned start in onDraw depend on the two staying in
 * step. The battery text is the only width that varies, so only updateBattery asks for a new
 * layout.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lock page's status row, drawn in one line at its right end: mobile signal bars, the Wi-Fi
 * fan, the battery percentage and a battery that fills with the level (green while charging, red
 * at 15% or less). The lock screens feed it from their receivers: signal 0..4, Wi-Fi 0..3,
 * battery 0..100.
 */
public class PhoneInfoView extends View {
    private static final int SIGNAL_BARS = 4;
    private static final int WIFI_ARCS = 3;
    private static final int LOW_BATTERY = 15;
    /**
     * Translucent white used for unlit bars, arcs and the Wi-Fi dot.
     */
    private static final int DIM = Color.argb(90, 255, 255, 255);

    private int signalLevel;
    private int wifiLevel;
    /**
     * -1 means no battery report has arrived yet: the text is empty and no fill is drawn.
     * updateBattery clamps to 0..100, so -1 never returns after the first report.
     */
    private int batteryPercent = -1;
    private boolean charging;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path bolt = new Path();
    private final float dp;

    public PhoneInfoView(Context context) {
        this(context, null);
    }

    public PhoneInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixel size of one density-independent unit; every drawing size is a multiple of it.
        dp = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setShadowLayer(2 * dp, 0, dp, Color.argb(100, 0, 0, 0));
    }

    public void updateSignal(int level) {
        signalLevel = Math.max(0, Math.min(SIGNAL_BARS, level));
        invalidate();
    }

    public void updateWifi(int level) {
        wifiLevel = Math.max(0, Math.min(WIFI_ARCS, level));
        invalidate();
    }

    public void updateBattery(int percent, boolean charging) {
        this.batteryPercent = Math.max(0, Math.min(100, percent));
        this.charging = charging;
        // The percentage text changes width (for example from 9% to 10%), so the view is measured
        // again, not just redrawn.
        requestLayout();
        invalidate();
    }

    private String batteryText() {
        return batteryPercent < 0 ? "" : batteryPercent + "%";
    }

    private float iconHeight() {
        return 12 * dp;
    }

    /**
     * Sum of the row's steps: four bars at 3dp plus a 1.5dp gap each, a 6dp gap, the Wi-Fi block
     * of 1.4 icon heights, another 6dp gap, the text, a 3dp gap, and 24dp for the 21dp battery
     * body with its nub. At density 2 that is 36 + 12 + 33.6 + 12 + 6 + 48 = 147.6px plus the text
     * width.
     */
    private float contentWidth() {
        return SIGNAL_BARS * 4.5f * dp + 6 * dp + iconHeight() * 1.4f + 6 * dp
                + textPaint.measureText(batteryText()) + 3 * dp + 24 * dp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float h = iconHeight();
        // Tall enough for the icons or one line of text, whichever is bigger, with 4dp to spare.
        int height = (int) Math.ceil(Math.max(h, textPaint.getFontSpacing()) + 4 * dp);
        int width = (int) Math.ceil(contentWidth()) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = iconHeight();
        float top = (getHeight() - h) / 2f;
        float bottom = top + h;
        // The row sits at the right end, as on a status bar.
        float x = Math.max(getPaddingLeft(), getWidth() - getPaddingRight() - contentWidth());
        paint.setStyle(Paint.Style.FILL);

        // Signal: four bars rising left to right, the first `signalLevel` lit.
        float barW = 3 * dp;
        for (int i = 0; i < SIGNAL_BARS; i++) {
            // Bar i reaches i+1 quarters of the icon height, so the four bars are h/4, h/2, 3h/4
            // and h tall.
            float barTop = bottom - h * (i + 1) / SIGNAL_BARS;
            paint.setColor(i < signalLevel ? Color.WHITE : DIM);
            rect.set(x, barTop, x + barW, bottom);
            canvas.drawRoundRect(rect, dp / 2, dp / 2, paint);
            x += barW + 1.5f * dp;
        }
        x += 6 * dp;

        // Wi-Fi: a dot and three arcs opening upwards, the inner `wifiLevel` arcs lit.
        float cx = x + h * 0.7f;
        paint.setColor(wifiLevel > 0 ? Color.WHITE : DIM);
        canvas.drawCircle(cx, bottom - dp, dp, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.6f * dp);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 1; i <= WIFI_ARCS; i++) {
            // Arc radii are h/3, 2h/3 and h around a centre on the bottom line. A 90-degree sweep
            // from 225 covers the top quarter, so the widest arc spans about 0.7h either side of
            // cx. That is why cx sits 0.7h in and the block advances 1.4h.
            float r = h * i / WIFI_ARCS;
            paint.setColor(i <= wifiLevel ? Color.WHITE : DIM);
            rect.set(cx - r, bottom - r, cx + r, bottom + r);
            canvas.drawArc(rect, 225, 90, false, paint);
        }
        x += h * 1.4f + 6 * dp;

        // Battery: the percentage, then the body filled to the level.
        String text = batteryText();
        // Ascent is negative and descent positive, so this baseline puts the middle of the text on
        // the view's vertical centre.
        float baseline = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(text, x, baseline, textPaint);
        x += textPaint.measureText(text) + 3 * dp;

        float bodyW = 21 * dp;
        float bodyTop = top + h * 0.1f;
        float bodyBottom = bottom - h * 0.1f;
        paint.setColor(Color.WHITE);
        // The style is still STROKE from the Wi-Fi arcs, so the body is drawn as a 1dp outline;
        // the nub drawn next switches back to a filled shape.
        paint.setStrokeWidth(dp);
        rect.set(x, bodyTop, x + bodyW, bodyBottom);
        canvas.drawRoundRect(rect, 2 * dp, 2 * dp, paint);
        paint.setStyle(Paint.Style.FILL);
        rect.set(x + bodyW + 0.5f * dp, top + h * 0.35f, x + bodyW + 2.5f * dp, bottom - h * 0.35f);
        canvas.drawRect(rect, paint);
        // At 0 the body stays empty. Otherwise the fill keeps the white set for the outline,
        // unless the battery is charging (green, which wins over low) or at LOW_BATTERY or less
        // (red).
        if (batteryPercent > 0) {
            if (charging) {
                paint.setColor(Color.rgb(76, 217, 100));
            } else if (batteryPercent <= LOW_BATTERY) {
                paint.setColor(Color.rgb(255, 59, 48));
            }
            float inset = 2 * dp;
            // The fill spans the body's inner width in proportion to the level. At density 2 the
            // inner width is 42 - 8 = 34px, so 50% fills 17px.
            float fillW = (bodyW - 2 * inset) * batteryPercent / 100f;
            rect.set(x + inset, bodyTop + inset, x + inset + fillW, bodyBottom - inset);
            canvas.drawRect(rect, paint);
        }
        if (charging) {
            // A small lightning bolt across the middle of the body.
            float mx = x + bodyW / 2f;
            float bh = bodyBottom - bodyTop;
            bolt.reset();
            bolt.moveTo(mx + 1.5f * dp, bodyTop + bh * 0.1f);
            bolt.lineTo(mx - 3 * dp, bodyTop + bh * 0.55f);
            bolt.lineTo(mx, bodyTop + bh * 0.55f);
            bolt.lineTo(mx - 1.5f * dp, bodyBottom - bh * 0.1f);
            bolt.lineTo(mx + 3 * dp, bodyTop + bh * 0.45f);
            bolt.lineTo(mx, bodyTop + bh * 0.45f);
            bolt.close();
            paint.setColor(Color.WHITE);
            canvas.drawPath(bolt, paint);
        }
    }
}
