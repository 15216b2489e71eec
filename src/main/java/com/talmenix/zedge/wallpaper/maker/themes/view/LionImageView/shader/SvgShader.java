/*
 * The constructor fixes one shape for the instance. Each ShaderHelper.draw call sets the paint
 * colours and border width, then calls onDraw, which branches on that shape. CIRCLE and CIRCLE2
 * use fillPaint and borderPaint as they are given, while MBACKARR borrows fillPaint as a stroke.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.shader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.LionLockView;

/**
 * Draws a LionLockView.SHAPETYPE, given by its ordinal: CIRCLE is a filled disc with its outline,
 * CIRCLE2 an outlined ring around a filled centre dot (a pattern point), MBACKARR the delete key,
 * a left-pointing key outline with a cross, drawn in the full colour.
 */
public class SvgShader extends ShaderHelper {
    private final LionLockView.SHAPETYPE shape;
    private final Path path = new Path();

    public SvgShader(int shapeType, boolean square) {
        super(square);
        LionLockView.SHAPETYPE[] shapes = LionLockView.SHAPETYPE.values();
        // Out-of-range ordinals are clamped, e.g. -1 gives CIRCLE and 7 gives MBACKARR.
        shape = shapes[Math.max(0, Math.min(shapes.length - 1, shapeType))];
    }

    @Override
    protected void onDraw(Canvas canvas, int width, int height) {
        float cx = width / 2f;
        float cy = height / 2f;
        // The outline is kept inside the view.
        float radius = Math.min(cx, cy) - borderWidth / 2f;
        switch (shape) {
            case CIRCLE:
                canvas.drawCircle(cx, cy, radius, fillPaint);
                if (borderWidth > 0) {
                    canvas.drawCircle(cx, cy, radius, borderPaint);
                }
                break;
            case CIRCLE2:
                if (borderWidth > 0) {
                    canvas.drawCircle(cx, cy, radius, borderPaint);
                }
                // The centre dot does not depend on the border: its radius is a third of the
                // half-size, e.g. about 10.7 px in a 64 px view.
                canvas.drawCircle(cx, cy, Math.min(cx, cy) / 3f, fillPaint);
                break;
            case MBACKARR:
                drawBackArrow(canvas, width, height);
                break;
        }
    }

    private void drawBackArrow(Canvas canvas, int width, int height) {
        float w = width * 0.8f;
        // Example: a 100 × 100 view gives w 80, h 50, left 10, top 25 and tip 25, so the key runs
        // from a point at 10, 50 to a right edge at x 90.
        float h = Math.min(height * 0.5f, w * 0.65f);
        float left = (width - w) / 2f;
        float top = (height - h) / 2f;
        float tip = h / 2f;
        Paint line = fillPaint;
        line.setStyle(Paint.Style.STROKE);
        // The line is at least 2 px and at least w / 14, which is about 5.7 px for w 80.
        line.setStrokeWidth(Math.max(borderWidth, Math.max(2f, w / 14f)));
        line.setStrokeJoin(Paint.Join.ROUND);
        line.setStrokeCap(Paint.Cap.ROUND);
        path.reset();
        path.moveTo(left, top + h / 2f);
        path.lineTo(left + tip, top);
        path.lineTo(left + w, top);
        path.lineTo(left + w, top + h);
        path.lineTo(left + tip, top + h);
        path.close();
        canvas.drawPath(path, line);
        // The cross sits in the middle of the key's rectangular part, e.g. at 62.5, 50 with arms
        // of 10 px in the example above.
        float crossCx = left + tip + (w - tip) / 2f;
        float arm = h * 0.2f;
        float crossCy = top + h / 2f;
        canvas.drawLine(crossCx - arm, crossCy - arm, crossCx + arm, crossCy + arm, line);
        canvas.drawLine(crossCx - arm, crossCy + arm, crossCx + arm, crossCy - arm, line);
        // Puts fillPaint back to the FILL style ShaderHelper gave it; the changed join and cap
        // only affect strokes.
        line.setStyle(Paint.Style.FILL);
    }
}
