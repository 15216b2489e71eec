package com.talmenix.zedge.wallpaper.maker.themes.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The persistent side of the keep-alive pair (WallpaperApplication.createDaemonConfig), in the
 * private process ":wallpaper3d". ProcessGuard binds to it from ScreenLockService's process and
 * binds ScreenLockService from here, so each side restarts the other when its process is gone.
 */
public class DaemonService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
