/*
 * Each setter stores a value and calls resetHelper, so the next getHelper call rebuilds the
 * SvgShader from shapeIndex, strokeWidth and fullColor.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.shader.ShaderHelper;
import com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.shader.SvgShader;

/**
 * The PIN pad's delete key (LionPwView2's buttonbackshape_back): a LionLockView whose shape is
 * chosen by its SHAPETYPE ordinal (setindex) and drawn in the unlock style's colour
 * (setFullColor).
 */
public class LionPrPwView extends LionLockView {
    private int shapeIndex = SHAPETYPE.MBACKARR.ordinal();
    private int fullColor = Color.WHITE;
    /**
     * Stays 0 until setindex runs; the MBACKARR line is drawn at least 2 px wide anyway.
     */
    private int strokeWidth;

    public LionPrPwView(Context context) {
        super(context);
    }

    public LionPrPwView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setindex(Context context, int index) {
        shapeIndex = index;
        // Two dp in pixels, e.g. 6 px at density 3.
        strokeWidth = Math.round(2 * context.getResources().getDisplayMetrics().density);
        resetHelper();
    }

    public void setFullColor(int color) {
        fullColor = color;
        resetHelper();
        invalidate();
    }

    @Override
    public ShaderHelper createImageViewHelper() {
        SvgShader shader = new SvgShader(shapeIndex, false);
        shader.setBorderWidth(strokeWidth);
        // Border and inside take the same colour, so the whole shape is one colour.
        shader.setBorderColor(fullColor);
        shader.setFullColor(fullColor);
        return shader;
    }
}
