package com.talmenix.zedge.wallpaper.maker.themes.view.Lock;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name view.Lock's panels extend. It is view.screenlock.PwdBaseView itself (one base for both
 * packages), so a view.Lock panel can stand wherever the password pages expect a PwdBaseView.
 */
public abstract class PwdBaseView extends com.talmenix.zedge.wallpaper.maker.themes.view.screenlock.PwdBaseView {

    public PwdBaseView(Context context) {
        super(context);
    }

    public PwdBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PwdBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
