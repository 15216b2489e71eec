/*
 * Keeps a centred frame of the requested aspect and one Matrix that places the photo under it.
 * layoutFrame sizes the frame from the view and the aspect, then calls fitImage, which resets the
 * matrix so the photo just covers the frame. Drags and pinches change the matrix, and
 * keepFrameCovered corrects each change. onDraw dims around the frame, and getCropRect maps the
 * frame back through the inverted matrix into bitmap pixels.
 */
package com.talmenix.zedge.wallpaper.maker.themes.imagecrop.widget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The photo under a fixed crop frame of the chosen aspect. The user moves and zooms the photo;
 * it always covers the frame. getCropRect gives the framed part in the photo's pixels.
 */
public class CropImageView extends ImageView {
    private static final float MAX_ZOOM = 5f;
    /**
     * The only placement of the image; every change is passed to setImageMatrix, and getCropRect
     * inverts it.
     */
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private int aspectX;
    private int aspectY;
    /**
     * Scale at which the photo just covers the frame; set by fitImage and used as the lower zoom
     * bound.
     */
    private float coverScale = 1f;
    /**
     * Pointer count of the last event, or -1 after a finger lifts.
     */
    private int lastPointerCount;
    private float lastFocusX;
    private float lastFocusY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the matrix given to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms about the fingers' focus; keepFrameCovered then pulls scale and position
                // back in range.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    /**
     * Width to height of the frame; 0 for either makes the frame the view's shape.
     */
    public void setCropAspect(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        layoutFrame();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    private void layoutFrame() {
        // No size yet; onSizeChanged calls this again once the view is laid out.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float margin = 16 * getResources().getDisplayMetrics().density;
        float width = getWidth() - 2 * margin;
        float height = getHeight() - 2 * margin;
        // Example: a 1080x1920 view at density 3 has a 48 px margin, leaving 984x1824; 16:9 gives
        // frameWidth min(984, 3242) = 984 and frameHeight 553.5, centred.
        float ratio = aspectX > 0 && aspectY > 0 ? aspectX / (float) aspectY : width / height;
        float frameWidth = Math.min(width, height * ratio);
        float frameHeight = frameWidth / ratio;
        frame.set((getWidth() - frameWidth) / 2f, (getHeight() - frameHeight) / 2f,
                (getWidth() + frameWidth) / 2f, (getHeight() + frameHeight) / 2f);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Needs both a picture and a frame; setImageDrawable and layoutFrame each call this, so
        // whichever comes last places the photo.
        if (drawable == null || frame.isEmpty() || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // The larger of the two ratios makes both sides cover. Example: a 1000x500 frame and a
        // 2000x2000 photo give max(0.5, 0.25) = 0.5, a 1000x1000 image overhanging the frame by
        // 250 above and below.
        coverScale = Math.max(frame.width() / width, frame.height() / height);
        matrix.setScale(coverScale, coverScale);
        matrix.postTranslate(frame.centerX() - width * coverScale / 2f, frame.centerY() - height * coverScale / 2f);
        setImageMatrix(matrix);
        invalidate();
    }

    /**
     * Zoom stays between covering the frame and MAX_ZOOM times that; no edge enters the frame.
     */
    private void keepFrameCovered() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        // Reads the X scale only, as this class only scales the matrix uniformly and translates
        // it.
        float scale = values[Matrix.MSCALE_X];
        float target = Math.max(coverScale, Math.min(coverScale * MAX_ZOOM, scale));
        if (target != scale) {
            // Scales about the frame centre to reach the clamped value.
            matrix.postScale(target / scale, target / scale, frame.centerX(), frame.centerY());
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(image);
        // Scale is at least coverScale, so the image is at least as large as the frame and at most
        // one side per axis can lie inside it; that side is pushed back to the frame edge.
        float dx = image.left > frame.left ? frame.left - image.left : image.right < frame.right ? frame.right - image.right : 0;
        float dy = image.top > frame.top ? frame.top - image.top : image.bottom < frame.bottom ? frame.bottom - image.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float focusX = 0;
        float focusY = 0;
        for (int i = 0; i < count; i++) {
            focusX += event.getX(i) / count;
            focusY += event.getY(i) / count;
        }
        int action = event.getActionMasked();
        // A finger going down or up moves the focus, which is no drag.
        if (action == MotionEvent.ACTION_MOVE && count == lastPointerCount) {
            matrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
            keepFrameCovered();
        }
        // -1 matches no pointer count, so the first move after a finger lifts only records the new
        // focus.
        lastPointerCount = action == MotionEvent.ACTION_POINTER_UP ? -1 : count;
        lastFocusX = focusX;
        lastFocusY = focusY;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            return;
        }
        // Four strips around the frame: full width above and below, then left and right between
        // them, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    /**
     * The framed part of a bitmap of the given size shown in this view.
     */
    public Rect getCropRect(int bitmapWidth, int bitmapHeight) {
        Drawable drawable = getDrawable();
        Matrix inverse = new Matrix();
        if (drawable == null || frame.isEmpty() || !matrix.invert(inverse)) {
            // Without a picture, a frame or an invertible matrix, the whole bitmap is returned.
            return new Rect(0, 0, bitmapWidth, bitmapHeight);
        }
        RectF area = new RectF(frame);
        inverse.mapRect(area);
        // The drawable's intrinsic size can differ from the bitmap's, so frame coordinates are
        // rescaled. Example: an intrinsic width of 500 and a bitmap width of 1000 give sx 2.
        float sx = bitmapWidth / (float) drawable.getIntrinsicWidth();
        float sy = bitmapHeight / (float) drawable.getIntrinsicHeight();
        Rect rect = new Rect(Math.round(area.left * sx), Math.round(area.top * sy),
                Math.round(area.right * sx), Math.round(area.bottom * sy));
        // Clamps any rounding overhang to the bitmap; with no overlap at all, the whole bitmap is
        // used.
        if (!rect.intersect(0, 0, bitmapWidth, bitmapHeight)) {
            rect.set(0, 0, bitmapWidth, bitmapHeight);
        }
        return rect;
    }
}
