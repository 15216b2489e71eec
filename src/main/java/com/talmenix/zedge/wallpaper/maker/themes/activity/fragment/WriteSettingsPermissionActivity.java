/*
 * A blank activity that, on its first resume after creation, checks Settings.System.canWrite.
 * Without write-settings permission it calls PermissionHelper.requestWriteSettings and stays open;
 * otherwise it finishes.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.PermissionHelper;

public class WriteSettingsPermissionActivity extends Activity {
    private boolean awaitingSettingsResult=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_layout);
        awaitingSettingsResult = true;         //创建时赋为true，onResume中检测一次
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (awaitingSettingsResult) {
            awaitingSettingsResult = false;           //onResume多次调用，必须保证只检测一次
            if(!Settings.System.canWrite(this)){               //判断是否真的得到允许，未得到允许直接启动能修改系统设置的Intent
                PermissionHelper.requestWriteSettings(this);
                return;
            }
        }
        // Reached on every later resume, such as on return from the settings screen, so the
        // activity closes whatever the user chose there.
        finish();
    }
}
