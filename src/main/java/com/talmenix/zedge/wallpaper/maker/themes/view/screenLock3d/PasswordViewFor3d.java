package com.talmenix.zedge.wallpaper.maker.themes.view.screenLock3d;

import android.content.Context;
import android.util.AttributeSet;

import com.talmenix.zedge.wallpaper.maker.themes.view.screenlock.PasswordView;

/**
 * The password panel of the 3D lock screens' unlock page. It is the 2D page's PasswordView: the
 * same pads, checks, attempt count and ad.
 */
public class PasswordViewFor3d extends PasswordView {

    public PasswordViewFor3d(Context context) {
        super(context);
    }

    public PasswordViewFor3d(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordViewFor3d(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
