package com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.shader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws one shape for a LionLockView: an inside filled with the full colour and an outline
 * borderWidth pixels wide in the border colour. A square helper makes its view measure square.
 */
public abstract class ShaderHelper {
    protected int borderWidth;
    protected int borderColor = Color.WHITE;
    protected int fullColor = Color.TRANSPARENT;
    protected final boolean square;

    protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected ShaderHelper(boolean square) {
        this.square = square;
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setFullColor(int fullColor) {
        this.fullColor = fullColor;
    }

    public boolean isSquare() {
        return square;
    }

    public final void draw(Canvas canvas, int width, int height) {
        fillPaint.setColor(fullColor);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        onDraw(canvas, width, height);
    }

    protected abstract void onDraw(Canvas canvas, int width, int height);
}
