package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.DeviceInfo;

/**
 * Trampoline page, like AllowAlertWindowPermissionActivity: on its first resume it opens the
 * system prompt that makes DeviceReceiver a device administrator, unless it already is one. Any
 * later resume, such as returning from that prompt, finishes it.
 */
public class DeviceAdminPermissionActivity extends Activity {

    private boolean checkPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_layout);
        checkPending = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkPending) {
            checkPending = false;
            if (!DeviceInfo.isActiveDeviceAdmin(this)) {
                DeviceInfo.activeDeviceAdmin(this);
                return;
            }
        }
        finish();
    }
}
