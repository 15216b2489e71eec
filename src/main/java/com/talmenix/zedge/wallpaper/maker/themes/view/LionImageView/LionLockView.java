package com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.shader.ShaderHelper;
import com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.shader.SvgShader;

/**
 * A button shape of the unlock styles, drawn by the ShaderHelper that createImageViewHelper()
 * gives (override it to pick shape and colours). Without a size from its parent it measures
 * DEFAULT_SIZE_DP square, so it can also be drawn to a bitmap off screen.
 */
public class LionLockView extends View {

    public enum SHAPETYPE {
        CIRCLE, CIRCLE2, MBACKARR
    }

    private static final int DEFAULT_SIZE_DP = 64;

    private ShaderHelper helper;

    public LionLockView(Context context) {
        super(context);
    }

    public LionLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShaderHelper createImageViewHelper() {
        return new SvgShader(SHAPETYPE.CIRCLE.ordinal(), false);
    }

    /**
     * Made on first use rather than in the constructor, so a subclass's override runs with the
     * subclass fully built.
     */
    protected ShaderHelper getHelper() {
        if (helper == null) {
            helper = createImageViewHelper();
        }
        return helper;
    }

    protected void resetHelper() {
        helper = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        if (getHelper().isSquare()) {
            width = height = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getHelper().draw(canvas, getWidth(), getHeight());
    }
}
