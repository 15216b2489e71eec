/*
 * Draws a rounded slider bar and turns drags on it into progress values between 0 and maxProgress.
 * A bar wider than tall fills from the left and follows x; any other bar fills from the bottom and
 * follows y. The setters clamp their values and redraw without telling the listener. Touch changes
 * call the listener only when the rounded progress actually changes.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider of the control centre (volume, brightness): a rounded bar filled in proportion to
 * progress / max, from the left when it is wider than tall, else from the bottom. Dragging along
 * it sets the progress and reports every change to the listener.
 */
public class ControllerSeekBarView extends View {

    /**
     * Called only for changes made by touch, never by setProgress.
     */
    public interface ProgressChangedListener {
        void onProgressChanged(int progress);
    }

    /**
     * Track is black at alpha 110 of 255 under the white fill.
     */
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * The setter keeps this at least 1, so onDraw and the touch code never divide by zero.
     */
    private int maxProgress = 100;
    private int progress = 0;
    private ProgressChangedListener listener;

    public ControllerSeekBarView(Context context) {
        this(context, null);
    }

    public ControllerSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.argb(110, 0, 0, 0));
        fillPaint.setColor(Color.WHITE);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = Math.max(1, maxProgress);
        // A smaller max pulls the current progress down with it.
        progress = Math.min(progress, this.maxProgress);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..max; with max 15, setProgress(20) stores 15.
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        invalidate();
    }

    public void setProgressChangedListener(ProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Corner radius is a quarter of the shorter side; a 40×200 bar gets 10.
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, radius, radius, trackPaint);
        float fraction = progress / (float) maxProgress;
        canvas.save();
        if (isHorizontal()) {
            canvas.clipRect(0, 0, getWidth() * fraction, getHeight());
        } else {
            // Vertical fill clips from the bottom up; height 200 at 30/100 keeps y 140..200, the
            // lowest 60 px white.
            canvas.clipRect(0, getHeight() * (1f - fraction), getWidth(), getHeight());
        }
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        canvas.restore();
    }

    private boolean isHorizontal() {
        // A square bar counts as vertical.
        return getWidth() > getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag until the finger lifts.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a tap also sets the level
            case MotionEvent.ACTION_MOVE:
                float fraction;
                if (isHorizontal()) {
                    int width = Math.max(1, getWidth());
                    // Touches outside the bar are clamped to its ends; width 300, x 225 gives
                    // 0.75, which is 75 of 100.
                    fraction = Math.max(0f, Math.min(width, event.getX())) / width;
                } else {
                    int height = Math.max(1, getHeight());
                    // Inverted, so the top edge is full and the bottom edge is empty.
                    fraction = 1f - Math.max(0f, Math.min(height, event.getY())) / height;
                }
                int newProgress = Math.round(fraction * maxProgress);
                if (newProgress != progress) {
                    setProgress(newProgress);
                    if (listener != null) {
                        listener.onProgressChanged(progress);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Gives interception back to the parent.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
