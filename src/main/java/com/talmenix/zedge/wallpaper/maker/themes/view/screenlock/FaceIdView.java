/*
 * Builds the face ID panel in code, a centered column of a drawn face ring, a status line and two
 * tappable text rows, and changes how the ring looks as the host calls in. Every state change goes
 * through setState, which sets the status text and gives the text and the ring the same color. The
 * scan animator feeds angles to the ring, and stopScanningRotate sets the angle to -1 so the arc
 * disappears. The shared handler holds only the delayed unlock of checkSuccess, which
 * startScanningRotate and detaching cancel. Both buttons stop scanning before handing control to
 * the listener.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.screenlock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.UnlockListener;

/**
 * The face ID panel of the unlock page: a face in a ring, a status line, "Use password" and
 * "Cancel". The host drives it: startScanningRotate while it looks for a face, then checkFail
 * (red, shake) or checkSuccess (green, unlock after SUCCESS_DELAY_MS) or checkSuccessNoDelay.
 */
public class FaceIdView extends RelativeLayout {
    /**
     * Gap between showing the green success state and calling unlockScreen, so the result stays
     * visible for a moment; a later startScanningRotate or detaching drops the pending unlock.
     */
    private static final long SUCCESS_DELAY_MS = 500;
    private static final int COLOR_IDLE = Color.WHITE;
    /**
     * setState passes one of these colors to both the text and the ring, and the ring's base
     * circle draws it again at alpha 90 out of 255.
     */
    private static final int COLOR_FAIL = Color.rgb(255, 59, 48);
    private static final int COLOR_SUCCESS = Color.rgb(76, 217, 100);

    private UnlockListener unlockListener;
    /**
     * Bound to the looper of the thread that builds the view, so the delayed unlock runs on that
     * thread; only checkSuccess posts here, so clearing all its messages cancels just that unlock.
     */
    private final Handler handler = new Handler();
    private final FaceRing faceRing;
    private final TextView statusText;
    /**
     * Created on the first scan and then reused; cancel keeps the instance, so the next
     * startScanningRotate starts the sweep again from 0 degrees.
     */
    private ValueAnimator scanAnimator;

    public FaceIdView(Context context) {
        super(context);
        // Pixels per dp, used to turn the fixed ring size and paddings into pixels; at density 2
        // the 150dp ring is 300 by 300 pixels.
        float dp = getResources().getDisplayMetrics().density;

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams columnParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Centers the column both vertically and horizontally inside this panel.
        columnParams.addRule(CENTER_IN_PARENT);
        addView(column, columnParams);

        faceRing = new FaceRing(context);
        column.addView(faceRing, new LinearLayout.LayoutParams((int) (150 * dp), (int) (150 * dp)));

        statusText = newText(context, R.string.lkv_face_id);
        // Replaces the uniform 10dp padding from newText with 20dp above and 32dp below, spacing
        // the status line away from the ring and the buttons.
        statusText.setPadding(0, (int) (20 * dp), 0, (int) (32 * dp));
        column.addView(statusText);

        TextView usePassword = newText(context, R.string.lkv_use_password);
        usePassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animator before leaving, so it does not keep redrawing a ring that is
                // no longer in use.
                stopScanningRotate();
                if (unlockListener != null) {
                    unlockListener.showPwdView();
                }
            }
        });
        column.addView(usePassword);

        TextView cancel = newText(context, R.string.lkv_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopScanningRotate();
                if (unlockListener != null) {
                    unlockListener.goBack();
                }
            }
        });
        column.addView(cancel);
    }

    private TextView newText(Context context, int textRes) {
        TextView text = new TextView(context);
        text.setText(textRes);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }

    public void setUnlockListener(UnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    public void startScanningRotate() {
        // Drops a pending success unlock first, so starting a scan again right after checkSuccess
        // does not unlock half a second later.
        handler.removeCallbacksAndMessages(null);
        setState(COLOR_IDLE, R.string.lkv_face_id_scanning);
        if (scanAnimator == null) {
            // One full turn every 1500 ms at constant speed, repeated without end; each frame
            // hands the ring an angle between 0 and 360.
            scanAnimator = ValueAnimator.ofFloat(0, 360);
            scanAnimator.setDuration(1500);
            scanAnimator.setInterpolator(new LinearInterpolator());
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    faceRing.setScanAngle((float) animation.getAnimatedValue());
                }
            });
        }
        // Starting only when not already started keeps repeated calls from throwing the sweep back
        // to 0.
        if (!scanAnimator.isStarted()) {
            scanAnimator.start();
        }
    }

    public void stopScanningRotate() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        // -1 is the ring's no-scan value, because onDraw draws the arc only for angles of 0 or
        // more.
        faceRing.setScanAngle(-1);
    }

    public void checkFail() {
        stopScanningRotate();
        setState(COLOR_FAIL, R.string.lkv_face_id_fail);
        // Only the status text shakes; the ring just turns red.
        statusText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.edit_shake));
    }

    public void checkSuccess() {
        stopScanningRotate();
        setState(COLOR_SUCCESS, R.string.lkv_face_id_success);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (unlockListener != null) {
                    unlockListener.unlockScreen();
                }
            }
        }, SUCCESS_DELAY_MS);
    }

    /**
     * Same state as checkSuccess, but unlockScreen is called at once, so no handler post is left
     * that could be cancelled.
     */
    public void checkSuccessNoDelay() {
        stopScanningRotate();
        setState(COLOR_SUCCESS, R.string.lkv_face_id_success);
        if (unlockListener != null) {
            unlockListener.unlockScreen();
        }
    }

    private void setState(int color, int textRes) {
        statusText.setText(textRes);
        statusText.setTextColor(color);
        faceRing.setColor(color);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScanningRotate();
        // Removes a pending unlock so that unlockScreen cannot be called after the panel has left
        // the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * A face outline (eyes and mouth) in a ring; while scanning, a bright arc runs round the ring.
     */
    private static class FaceRing extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final float dp;
        /**
         * Starts white and not scanning, which matches the panel before the host calls any method.
         */
        private int color = COLOR_IDLE;
        private float scanAngle = -1;

        FaceRing(Context context) {
            super(context);
            dp = getResources().getDisplayMetrics().density;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        void setColor(int color) {
            this.color = color;
            invalidate();
        }

        void setScanAngle(float angle) {
            scanAngle = angle;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The radius stays 4dp inside the smaller half-side so the 3dp stroke is not clipped;
            // for a 300-pixel view at density 2 it is 150 - 8 = 142 pixels.
            float r = Math.min(cx, cy) - 4 * dp;
            paint.setStrokeWidth(3 * dp);
            paint.setColor(Color.argb(90, Color.red(color), Color.green(color), Color.blue(color)));
            canvas.drawCircle(cx, cy, r, paint);
            if (scanAngle >= 0) {
                paint.setColor(color);
                rect.set(cx - r, cy - r, cx + r, cy + r);
                // drawArc measures angles clockwise from 3 o'clock, so subtracting 90 puts scan
                // angle 0 at 12 o'clock; the arc then covers 70 degrees clockwise from that point.
                canvas.drawArc(rect, scanAngle - 90, 70, false, paint);
            }
            paint.setColor(color);
            // The face scales with f, 55% of the radius: two vertical eye strokes sit 0.45f either
            // side of center and run from 0.35f to 0.1f above it.
            float f = r * 0.55f;
            canvas.drawLine(cx - f * 0.45f, cy - f * 0.35f, cx - f * 0.45f, cy - f * 0.1f, paint);
            canvas.drawLine(cx + f * 0.45f, cy - f * 0.35f, cx + f * 0.45f, cy - f * 0.1f, paint);
            rect.set(cx - f * 0.5f, cy - f * 0.2f, cx + f * 0.5f, cy + f * 0.5f);
            // Sweeping 120 degrees from 30 draws the lower part of the oval, between 30 and 150
            // degrees, as a mouth below the eyes.
            canvas.drawArc(rect, 30, 120, false, paint);
        }
    }
}
