package com.talmenix.zedge.wallpaper.maker.themes.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talmenix.zedge.wallpaper.maker.themes.activity.AllowAlertWindowPermissionActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.Lock3dActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ScreenLock3dActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ScreenLockActivity;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.DisableSystemPwdDialog;

import de.greenrobot.event.EventBus;
import unnamed.AlertWindowPermissionEvent;
import unnamed.DisableSysPwdDialogEvent;
import unnamed.LockScreenEvent;
import unnamed.PermissionHelper;
import unnamed.ScreenShowEvent;
import unnamed.ScreenStateManager;
import unnamed.SharedPrefsKeys;
import unnamed.SystemSettingsUtil;
import unnamed.WallpaperUtils;

/**
 * Puts up the lock screen. Started by MainActivity and on boot (BootServiceReceiver), it runs in the
 * main process with the lock activities, which read the screen state from it. When the screen goes
 * off, and when it comes on with no lock screen up, it starts the lock screen the wallpaper type
 * picks: ScreenLock3dActivity for the 3D, custom 3D and ripple types, ScreenLockActivity otherwise.
 * Both draw in an overlay window; without the draw-over-apps permission the 3D scenes go to
 * Lock3dActivity, which draws in its own window and asks for the permission when it closes.
 * The lock setting ("main_setting_lock_on", on by default) turns this off. It also answers the
 * prompts the lock screens post when they close.
 */
public class ScreenLockService extends Service implements ScreenStateManager.ScreenStateListener {

    private static ScreenLockService instance;

    private final IBinder binder = new Binder();

    public static ScreenLockService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ScreenStateManager.getInstance(this).setListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * ProcessGuard binds here from DaemonService's process to notice when this process goes.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        ScreenStateManager.getInstance(this).setListener(null);
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onScreenOff() {
        if (showLockScreen(false)) {
            EventBus.getDefault().post(new LockScreenEvent());
        }
    }

    @Override
    public void onScreenOn() {
        showLockScreen(true);
        EventBus.getDefault().post(new ScreenShowEvent());
    }

    /**
     * Starts the lock screen unless it is off in the settings or one is already up (it stays and
     * follows the screen itself). Returns whether one was started.
     */
    private boolean showLockScreen(boolean screenOn) {
        if (!SharedPrefsKeys.getSettingShared(this).getBoolean("main_setting_lock_on", true)
                || ScreenLockActivity.getInstance() != null || ScreenLock3dActivity.getInstance() != null
                || Lock3dActivity.getInstance() != null) {
            return false;
        }
        String type = WallpaperUtils.getWallpaperType(this);
        boolean is3d = "3d_type".equals(type) || "custom_3d_type".equals(type) || "ripple_type".equals(type);
        Intent intent = new Intent(this, is3d ? ScreenLock3dActivity.class : ScreenLockActivity.class);
        if (is3d && !"ripple_type".equals(type) && !PermissionHelper.allowAlertWindowPermission(this)) {
            intent.setClass(this, Lock3dActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "screen_lock_service");
        intent.putExtra("is_screen_on", screenOn);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * After an unlock with a secure system lock screen: offers to turn the system lock off. The
     * lock screen has gone, so the dialog is its own overlay window and needs the overlay
     * permission.
     */
    public void onEventMainThread(DisableSysPwdDialogEvent event) {
        if (!PermissionHelper.allowAlertWindowPermission(this)) {
            return;
        }
        try {
            DisableSystemPwdDialog dialog = new DisableSystemPwdDialog(this);
            dialog.getWindow().setType(SystemSettingsUtil.getWinDowsType(this));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lock screen closed without the draw-over-apps permission: ask for it.
     */
    public void onEventMainThread(AlertWindowPermissionEvent event) {
        Intent intent = new Intent(this, AllowAlertWindowPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
