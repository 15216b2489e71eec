/*
 * Abstract RelativeLayout base that fixes the calls a lock-screen main view must answer, from
 * event bus registration and release to battery, time, fingerprint and toggle updates. The
 * constructors only forward to RelativeLayout, so each subclass inflates its own content.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.screenlock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class ScreenLockMainView extends RelativeLayout {
    public ScreenLockMainView(Context context) {
        super(context);
    }

    public ScreenLockMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void cancelEventBus();

    public abstract void changeNavigationBarStatus(int flag);

    public abstract void closeFlashLight();

    public abstract void registerEventBus();

    public abstract void release();

    public abstract void setCFLAlpha(float f);

    public abstract void updateBatteryStatus(int i, boolean z);

    public abstract void updateFingerprintStatus();

    public abstract void updateTime();

    public abstract void updateToggle(String toggle);

    public static ScreenLockMainView createView(Context mContext, String screenLockType) {
        return null;
    }
}
