package com.talmenix.zedge.wallpaper.maker.themes.view.detailstouchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * A detail-page image that can be zoomed with two fingers (1x to 4x), moved when zoomed, and reset
 * by a double tap. A single tap shows or hides backView (the page's controls). loadingView is shown
 * until the image has arrived.
 */
public class UrlTouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final View backView;
    private final View loadingView;
    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f;

    public UrlTouchImageView(Context context, View backView, View loadingView) {
        super(context);
        this.backView = backView;
        this.loadingView = loadingView;
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (UrlTouchImageView.this.backView != null) {
                    UrlTouchImageView.this.backView.setVisibility(
                            UrlTouchImageView.this.backView.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scale = 1f;
                imageMatrix.reset();
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        scale = 1f;
        imageMatrix.reset();
        if (loadingView != null) {
            loadingView.setVisibility(drawable == null ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Zoom and pan are kept as a matrix on top of the fitted image, and the image is kept from
     * leaving the view's edges.
     */
    private void applyMatrix() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float minX = getWidth() * (1f - scale);
        float minY = getHeight() * (1f - scale);
        float dx = Math.max(minX, Math.min(0f, values[Matrix.MTRANS_X])) - values[Matrix.MTRANS_X];
        float dy = Math.max(minY, Math.min(0f, values[Matrix.MTRANS_Y])) - values[Matrix.MTRANS_Y];
        imageMatrix.postTranslate(dx, dy);
        invalidate();
    }

    /** The fitted image is drawn through the zoom and pan matrix. */
    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        canvas.save();
        canvas.concat(imageMatrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}
