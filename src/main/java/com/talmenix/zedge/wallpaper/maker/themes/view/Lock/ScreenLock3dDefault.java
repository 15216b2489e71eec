package com.talmenix.zedge.wallpaper.maker.themes.view.Lock;

import android.content.Intent;

import com.talmenix.zedge.wallpaper.maker.themes.activity.Lock3dActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SplashActivity;
import com.talmenix.zedge.wallpaper.maker.themes.view.screenLock3d.ScreenLockDefaultFor3d;

import unnamed.LockSettings;
import unnamed.NotificationListEvent;

/**
 * The main lock page of Lock3dActivity: ScreenLockDefaultFor3d (clock, status, notifications,
 * torch, fingerprint button, ad) with its host actions sent to Lock3dActivity.
 */
public class ScreenLock3dDefault extends ScreenLockDefaultFor3d {

    public ScreenLock3dDefault(Lock3dActivity activity) {
        super(activity);
    }

    private Lock3dActivity host() {
        return (Lock3dActivity) getContext();
    }

    /**
     * The wallpaper button. With no password the lock ends and the app opens; with one, an app
     * started from here would cover this lock window, so the password page comes first.
     */
    @Override
    protected void openMain() {
        Lock3dActivity host = host();
        if (LockSettings.getPwdStyle(host) == 3) {
            host.startActivity(new Intent(host, SplashActivity.class));
            host.finish();
        } else if (host.viewPager != null) {
            host.viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void showFingerprintPage() {
        host().showFingerprintPage();
    }

    /**
     * Lock3dActivity.show() calls only this on its page, and its dismiss() cancels the page's event
     * bus; so each show registers the page again here.
     */
    @Override
    public void updateFingerprintStatus() {
        super.updateFingerprintStatus();
        registerEventBus();
    }

    /**
     * A new notification wakes the screen (Lock3dActivity.lightScreen, which acts only under the
     * bright-screen setting).
     */
    @Override
    public void onEventMainThread(NotificationListEvent event) {
        int before = countMsgCount();
        super.onEventMainThread(event);
        if (countMsgCount() > before) {
            host().lightScreen();
        }
    }
}
