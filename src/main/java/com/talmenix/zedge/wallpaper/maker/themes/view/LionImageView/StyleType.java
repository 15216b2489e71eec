/*
 * Integer codes for unlock styles: password styles use 0 to 2 and pattern styles 16 to 19, so the
 * two ranges never overlap.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView;

public class StyleType {
    public static final int UNLOCK_STYLE_PW_DEFAULT = 0;
    public static final int UNLOCK_STYLE_PW_SHARPE_COLOR = 1;
    public static final int UNLOCK_STYLE_PW_SHARPE_IMAGE = 2;
    public static final int UNLOCK_STYLE_PATTERN_DEFAULT = 16;
    public static final int UNLOCK_STYLE_PATTERN_SHARPE_COLOR = 17;
    public static final int UNLOCK_STYLE_PATTERN_SHARPE_IMAGE = 18;
    public static final int UNLOCK_STYLE_PATTERN_IMAGE = 19;

}
