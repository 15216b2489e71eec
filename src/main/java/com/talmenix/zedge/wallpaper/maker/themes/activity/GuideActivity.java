/*
 * Walks the user through granting two lock-screen permissions, one step at a time. onCreate queues
 * both steps, overlay first. Each onResume, including the one after returning from a system
 * settings screen, drops the steps already granted and then either shows the first remaining step
 * or leaves. The Allow button acts on whichever step is first in the queue. Skipping goes through
 * SkipGuideDialog and skipCallback, and every exit path ends in finishGuide.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.SkipGuideDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.PermissionHelper;

/**
 * First-run setup after GuideStartActivity: one step for each permission the lock screen still
 * lacks (drawing over other apps, then notification access). "Allow" opens the system screen;
 * back here, a granted step is dropped and the next one shows. With no step left, or after
 * confirming "Skip" in SkipGuideDialog, MainActivity opens.
 */
public class GuideActivity extends BaseActivity {

    /**
     * Called by SkipGuideDialog when the user confirms skipping the guide.
     */
    public interface GuideCallback {
        void onAction();
    }

    /**
     * Step ids stored in steps; the order they are added in onCreate is the order they are shown.
     */
    private static final int STEP_OVERLAY = 1, STEP_NOTIFICATION = 2;
    /**
     * Pending steps, with the first element being the one on screen; onResume removes granted
     * ones, so the list only shrinks.
     */
    private final List<Integer> steps = new ArrayList<>();
    private TextView stepText, titleText, descText;
    /**
     * Set by finishGuide so MainActivity is started once, even if Allow, onResume and a confirmed
     * skip all reach finishGuide.
     */
    private boolean done = false;

    private final GuideCallback skipCallback = new GuideCallback() {
        @Override
        public void onAction() {
            FlurryAgent.logEvent("guide_skip");
            finishGuide();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        stepText = (TextView) findViewById(R.id.tv_guide_step);
        titleText = (TextView) findViewById(R.id.tv_guide_title);
        descText = (TextView) findViewById(R.id.tv_guide_desc);
        steps.add(STEP_OVERLAY);
        steps.add(STEP_NOTIFICATION);
        findViewById(R.id.btn_guide_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onResume normally finishes as soon as the list empties, so this only covers a
                // tap that lands after both permissions are granted but before the list is
                // re-checked.
                if (steps.isEmpty()) {
                    finishGuide();
                } else if (steps.get(0) == STEP_OVERLAY) {
                    startActivity(new Intent(GuideActivity.this, AllowAlertWindowPermissionActivity.class));
                } else {
                    PermissionHelper.requestNotificationPermission(GuideActivity.this);
                }
            }
        });
        findViewById(R.id.tv_guide_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SkipGuideDialog(GuideActivity.this, skipCallback).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionHelper.allowAlertWindowPermission(this)) {
            // Integer.valueOf makes this remove by value; remove(int) would remove by index, so
            // remove(1) would drop the second element instead of STEP_OVERLAY.
            steps.remove(Integer.valueOf(STEP_OVERLAY));
        }
        if (PermissionHelper.isEnabledNotification(this)) {
            steps.remove(Integer.valueOf(STEP_NOTIFICATION));
        }
        if (steps.isEmpty()) {
            finishGuide();
            return;
        }
        // The header gets the step number and a total of 2: step 1 for overlay and step 2 for
        // notification, even when overlay was granted earlier and notification is the only step
        // left.
        boolean overlay = steps.get(0) == STEP_OVERLAY;
        stepText.setText(getString(R.string.shell_guide_step, overlay ? 1 : 2, 2));
        titleText.setText(overlay ? R.string.shell_permission_overlay : R.string.shell_permission_notification);
        descText.setText(overlay ? R.string.shell_guide_overlay_desc : R.string.shell_guide_notification_desc);
    }

    @Override
    public void onBackPressed() {
        new SkipGuideDialog(this, skipCallback).show();
    }

    /**
     * Opens MainActivity and closes the guide; later calls return at once.
     */
    private void finishGuide() {
        if (done) {
            return;
        }
        done = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
