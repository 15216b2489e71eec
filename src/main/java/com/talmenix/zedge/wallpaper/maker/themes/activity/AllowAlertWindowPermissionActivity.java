/*
 * Blank screen that checks the overlay-window permission once after creation: if the permission is
 * missing it asks through PermissionHelper, otherwise it finishes, and any later resume also
 * finishes it.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.PermissionHelper;

public class AllowAlertWindowPermissionActivity extends Activity {

    private boolean checkPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_layout);
        // Set here so only the first resume performs the check.
        checkPending = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkPending) {
            checkPending = false;

            if (!PermissionHelper.allowAlertWindowPermission(AllowAlertWindowPermissionActivity.this)) {
                PermissionHelper.requestAlertWindowPermission(AllowAlertWindowPermissionActivity.this);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
