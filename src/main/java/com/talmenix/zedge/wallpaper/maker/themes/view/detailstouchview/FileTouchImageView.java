/*
 * Touch image view that passes its context and both views straight to UrlTouchImageView, adding
 * nothing of its own.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.detailstouchview;

import android.content.Context;
import android.view.View;

public class FileTouchImageView extends UrlTouchImageView {


    public FileTouchImageView(Context context, View backview, View view) {
        super(context, backview, view);
    }

}
