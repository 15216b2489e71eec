package com.talmenix.zedge.wallpaper.maker.themes.view.screenlock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.UnlockListener;

/**
 * Base of the unlock panels a password page shows one at a time (password, soft fingerprint,
 * real fingerprint). The page gives each panel its UnlockListener; getPriorityAd is called when
 * the page comes into view with this panel showing, release when the page goes away.
 */
public abstract class PwdBaseView extends RelativeLayout {
    protected UnlockListener unlockListener;

    public PwdBaseView(Context context) {
        super(context);
    }

    public PwdBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PwdBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUnlockListener(UnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    public abstract void getPriorityAd();

    public abstract void release();
}
