package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.io.File;

import unnamed.PermissionHelper;
import unnamed.PreviewLockFragment;
import unnamed.SharedPrefsKeys;

/**
 * The lock screen preview with its control centre (MainActivity's preview button): hosts
 * PreviewLockFragment over the current lock wallpaper. As the control panel is pulled up the
 * wallpaper darkens and the clock fades (setMaskAlpha); while the first-use guide shows, the status
 * bar takes the guide's dark colour and Back steps through the guide. The clock follows the minute.
 */
public class PreviewActivity extends BaseFragmentActivity {

    private static final int REQUEST_WRITE_SETTINGS = 102;
    private static final int REQUEST_CAMERA = 103;

    private PreviewLockFragment lockFragment;
    private View maskView;
    private int statusBarColor;

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            lockFragment.updateTime();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_lock);
        maskView = findViewById(R.id.v_preview_mask);
        if (Build.VERSION.SDK_INT >= 21) {
            statusBarColor = getWindow().getStatusBarColor();
        }

        String wallpaperPath = SharedPrefsKeys.getStatShared(this).getString("current_wallpaper_normal_path", "");
        if (!TextUtils.isEmpty(wallpaperPath) && new File(wallpaperPath).exists()) {
            Glide.with(this).load(new File(wallpaperPath)).into((ImageView) findViewById(R.id.iv_preview_bg));
        }

        lockFragment = (PreviewLockFragment) getSupportFragmentManager().findFragmentById(R.id.fl_preview_fragment);
        if (lockFragment == null) {
            lockFragment = new PreviewLockFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_preview_fragment, lockFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        lockFragment.updateTime();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(timeReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (lockFragment.isGuide()) {
            lockFragment.nextGuide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * progress 0 (panel down) to 1 (panel fully up).
     */
    public void setMaskAlpha(float progress) {
        maskView.setAlpha(progress * 0.6f);
        lockFragment.setTextAlpha(progress);
    }

    public void setGuideMaskStatusBar(int visibility) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(visibility == View.VISIBLE
                    ? getResources().getColor(R.color.lock_core_guide_mask) : statusBarColor);
        }
    }

    /**
     * Brightness needs the write-settings permission; the answer comes back in onActivityResult.
     */
    public void getWriteSettingsPermission() {
        PermissionHelper.requestWriteSettings(this);
    }

    public void openNotificationPermission() {
        PermissionHelper.requestNotificationPermission(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WRITE_SETTINGS) {
            // the brightness slider may ask again, and the toggles show what is now allowed
            lockFragment.setCanCheckPermission(true);
            lockFragment.initToggleStatus();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            lockFragment.initFlashLightStatus();
        }
    }
}
