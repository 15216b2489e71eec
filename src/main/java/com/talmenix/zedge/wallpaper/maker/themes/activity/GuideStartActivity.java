package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.FlurryStats;
import unnamed.PermissionHelper;
import unnamed.SharedPrefsKeys;

/**
 * First-run welcome page (SplashActivity opens it while "launch_guide" is unset, from API 23).
 * "Start" asks for the runtime permissions the lock screen uses (request code 2), then goes on to
 * GuideActivity when drawing over other apps or notification access is still missing, else to
 * MainActivity. Leaving it sets "launch_guide", so it is shown once.
 */
public class GuideStartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_start);
        findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false: nothing to ask for, so go on at once; true: onRequestPermissionsResult goes on
                if (!PermissionHelper.grantGuidePreviewPermission(GuideStartActivity.this)) {
                    next();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 2) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            FlurryStats.flurryGuideStartOptPermissionPermission(permissions[i],
                    grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        next();
    }

    private void next() {
        SharedPrefsKeys.getStatShared(this).edit().putBoolean("launch_guide", true).commit();
        boolean overlayAllowed = PermissionHelper.allowAlertWindowPermission(this);
        FlurryStats.flurryGuideStartPopupWindowPermission(overlayAllowed ? "allowed" : "not_allowed");
        if (!overlayAllowed || !PermissionHelper.isEnabledNotification(this)) {
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
