/*
 * Shows a fixed list of five permission rows and colours each one granted or still to allow. Rows
 * 0 to 2 are runtime permissions, checked and requested through RUNTIME. Row 3 (overlay) and row 4
 * (notification access) go through PermissionHelper and system screens instead. Runtime answers
 * come back through onRequestPermissionsResult. The system-screen rows have no result callback, so
 * onResume re-reads every state when the user comes back.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.PermissionHelper;

/**
 * Opened from the permission banner of the home feed: one row for each permission the lock screen
 * needs (camera, phone state, storage, drawing over other apps, notification access) with its
 * state. Tapping a row that is not granted asks for it; the states are read again on every resume
 * and after each answer.
 */
public class PermissionsListActivity extends BaseActivity {

    /**
     * Tags runtime requests so that onRequestPermissionsResult refreshes only for requests made
     * here.
     */
    private static final int REQUEST_CODE = 3;
    /**
     * Row indices that follow the three RUNTIME rows (0 to 2); they never index RUNTIME.
     */
    private static final int OVERLAY = 3, NOTIFICATION = 4;
    /**
     * Permission groups indexed by row; a row counts as granted only when every permission in its
     * group is held.
     */
    private static final String[][] RUNTIME = {
            {Manifest.permission.CAMERA},
            {Manifest.permission.READ_PHONE_STATE},
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
    };
    /**
     * Row labels in display order; the array length sets the number of rows and the size of
     * stateViews.
     */
    private static final int[] NAMES = {R.string.shell_permission_camera, R.string.shell_permission_phone,
            R.string.shell_permission_storage, R.string.shell_permission_overlay, R.string.shell_permission_notification};
    /**
     * The state label of each row, at the same index as NAMES, updated by refreshStates.
     */
    private final TextView[] stateViews = new TextView[NAMES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions_list);
        ViewGroup container = (ViewGroup) findViewById(R.id.ll_permission_rows);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < NAMES.length; i++) {
            View row = inflater.inflate(R.layout.item_permission_row, container, false);
            ((TextView) row.findViewById(R.id.tv_permission_name)).setText(NAMES[i]);
            stateViews[i] = (TextView) row.findViewById(R.id.tv_permission_state);
            // A final copy of the loop index, captured by the listener so each row requests its
            // own index.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    request(index);
                }
            });
            container.addView(row);
        }
        findViewById(R.id.tv_permissions_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The overlay and notification checks return before the loop, so indices 3 and 4 never read
     * RUNTIME, which only has slots 0 to 2. For example, storage with only read granted gives
     * false.
     */
    private boolean isGranted(int index) {
        if (index == OVERLAY) {
            return PermissionHelper.allowAlertWindowPermission(this);
        }
        if (index == NOTIFICATION) {
            return PermissionHelper.isEnabledNotification(this);
        }
        for (String permission : RUNTIME[index]) {
            if (!PermissionHelper.hasSelfPermission(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A tap on a granted row does nothing. Otherwise the tap logs an event named after the row
     * index, such as permissions_list_request_2 for storage.
     */
    private void request(int index) {
        if (isGranted(index)) {
            return;
        }
        FlurryAgent.logEvent("permissions_list_request_" + index);
        if (index == OVERLAY) {
            // Opens a separate screen with no result callback here; the new state is picked up by
            // onResume on return.
            startActivity(new Intent(this, AllowAlertWindowPermissionActivity.class));
        } else if (index == NOTIFICATION) {
            PermissionHelper.requestNotificationPermission(this);
        } else {
            ActivityCompat.requestPermissions(this, RUNTIME[index], REQUEST_CODE);
        }
    }

    /**
     * Re-checks every row and sets its label and colour.
     */
    private void refreshStates() {
        for (int i = 0; i < stateViews.length; i++) {
            boolean granted = isGranted(i);
            stateViews[i].setText(granted ? R.string.shell_permission_granted : R.string.shell_permission_allow);
            stateViews[i].setTextColor(getResources().getColor(granted ? R.color.shell_state_granted : R.color.shell_accent));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshStates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission dialog pauses and resumes the activity as well, but refreshing here
        // ensures the result itself is shown.
        if (requestCode == REQUEST_CODE) {
            refreshStates();
        }
    }
}
