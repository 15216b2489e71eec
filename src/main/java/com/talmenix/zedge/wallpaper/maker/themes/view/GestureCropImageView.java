/*
 * Lets the user drag and pinch an image, keeping all placement in one matrix that it applies to
 * the view. A new drawable or a size change fits the image to the view width and centres it
 * vertically, and baseScale records that fit. Pinches scale the matrix around the gesture focus.
 * One-finger and multi-finger moves translate it by the change in the averaged focus.
 * getCurrentScale reports zoom relative to the fit.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A layer image of the custom 3D editor that the user drags and pinches. The image starts fitted
 * to the view's width and centred; getCurrentScale is the user's zoom on top of that fit and
 * getCurrentMatrix the whole image matrix.
 */
public class GestureCropImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * View width over image width at the last fit; getCurrentScale divides by it.
     */
    private float baseScale = 1f;
    /**
     * -1 means nothing fitted yet; otherwise these hold the intrinsic size of the last fitted
     * image.
     */
    private int fittedWidth = -1;
    private int fittedHeight = -1;
    private boolean ableToTouch = true;
    /**
     * Pointer count of the previous event, or -1 after a finger lifts.
     */
    private int lastPointerCount;
    private float lastFocusX;
    private float lastFocusY;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales around the pinch focus, so the point under the fingers stays put.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setIsAbleToTouch(boolean ableToTouch) {
        this.ableToTouch = ableToTouch;
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The view is 1080 wide and the image 540 wide, so the base is 2; after a pinch to matrix
        // scale 3 this returns 1.5.
        return values[Matrix.MSCALE_X] / baseScale;
    }

    public Matrix getCurrentMatrix() {
        // A copy, so callers cannot alter the placement.
        return new Matrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitToWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the fitted width forces a refit, because the base scale depends on the view
        // width.
        fittedWidth = -1;
        fitToWidth();
    }

    /**
     * Fits a new image; the same image set again keeps the user's placement.
     */
    private void fitToWidth() {
        Drawable drawable = getDrawable();
        // Before layout the width is 0; onSizeChanged refits once the view has a size.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0
                || (drawable.getIntrinsicWidth() == fittedWidth && drawable.getIntrinsicHeight() == fittedHeight)) {
            return;
        }
        fittedWidth = drawable.getIntrinsicWidth();
        fittedHeight = drawable.getIntrinsicHeight();
        baseScale = getWidth() / (float) fittedWidth;
        matrix.setScale(baseScale, baseScale);
        // A 540×540 image fitted at 2 is 1080 tall, and in a 1920-tall view it moves down (1920 −
        // 1080) / 2 = 420.
        matrix.postTranslate(0, (getHeight() - fittedHeight * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ableToTouch) {
            return false;
        }
        // The detector sees every event, so pinching and dragging can act on the same move.
        scaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float focusX = 0;
        float focusY = 0;
        for (int i = 0; i < count; i++) {
            // Focus is the average of all pointers; with one finger it is that finger.
            focusX += event.getX(i) / count;
            focusY += event.getY(i) / count;
        }
        int action = event.getActionMasked();
        // A finger going down or up moves the focus, which is no drag.
        if (action == MotionEvent.ACTION_MOVE && count == lastPointerCount) {
            matrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
            setImageMatrix(matrix);
        }
        // After a lift the next move only sets a new focus, with no drag.
        lastPointerCount = action == MotionEvent.ACTION_POINTER_UP ? -1 : count;
        lastFocusX = focusX;
        lastFocusY = focusY;
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
