package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.PermissionHelper;
import unnamed.SharedPrefsKeys;

/**
 * Shown by MainActivity on back from the home tab when a permission is missing: the layout in
 * "quit_guide_layout_id" asks for the overlay permission or for notification access. "Allow"
 * opens that permission and keeps the app open; "Quit" returns result 1, on which MainActivity
 * finishes.
 */
public class QuitGuideActivity extends BaseQuitGuideActivity {

    public static final int RESULT_QUIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getIntent().getIntExtra("quit_guide_layout_id", 0);
        if (layoutId == 0) {
            finish();
            return;
        }
        setContentView(layoutId);
        final boolean notificationPrompt = layoutId == R.layout.dialog_quit_notification_prompt;
        if (notificationPrompt) {
            // MainActivity shows this prompt at most once a day, counted from this time.
            SharedPrefsKeys.getStatShared(this).edit()
                    .putLong("quit_dialog_notification_time", System.currentTimeMillis()).apply();
        }
        setFinishOnTouchOutside(false);
        findViewById(R.id.quit_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent(notificationPrompt ? "quit_guide_notification_ok" : "quit_guide_overlay_ok");
                if (notificationPrompt) {
                    PermissionHelper.requestNotificationPermission(QuitGuideActivity.this);
                } else {
                    startActivity(new Intent(QuitGuideActivity.this, AllowAlertWindowPermissionActivity.class));
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.quit_guide_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_QUIT);
                finish();
            }
        });
    }
}
