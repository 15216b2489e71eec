package com.talmenix.zedge.wallpaper.maker.themes.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import unnamed.IWallpaperService;

/**
 * Bound by the 3D preview screens to hand the 3D live wallpaper its scene. The values are kept in
 * the live wallpaper's own preferences (not the lock screen's settings, which "home screen only"
 * must leave alone); TridimenWallpaperService reads them when it starts and on
 * ACTION_UPDATE_WALLPAPER.
 */
public class WallLibGdxChangePathService extends Service {
    static final String PREFS = "tridimen_wallpaper";
    /** Resource folder of a downloaded scene ("3d_type"). */
    static final String KEY_PATH = "local_path";
    /** "3d_type" or "custom_3d_type". */
    static final String KEY_TYPE = "type";
    /** JSON of a custom scene ("custom_3d_type"). */
    static final String KEY_JSON = "json";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private final IWallpaperService.Stub binder = new IWallpaperService.Stub() {
        @Override
        public void updateLocalPath(String path) {
            store(KEY_PATH, path);
        }

        @Override
        public void updateLocal3dType(String type) {
            store(KEY_TYPE, type);
        }

        @Override
        public void updateLocal3dJson(String json) {
            store(KEY_JSON, json);
        }
    };

    /**
     * Written at once, because the broadcast that makes the wallpaper read it follows the call.
     */
    private void store(String key, String value) {
        prefs(this).edit().putString(key, value).commit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
