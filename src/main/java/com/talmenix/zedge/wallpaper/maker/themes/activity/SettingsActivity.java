/*
 * Main settings screen: toggles for hiding the notification, live wallpaper voice and bright
 * screen, a row shown only when the device has a secure keyguard, and a row that opens
 * Settings2Activity. onResume reloads every toggle from the settings preferences and sets its
 * switch image; onClick flips the cached flag, the image and the stored value together. A
 * live-voice change is also posted on the default EventBus as a WallpaperLiveVoiceEvent. Turning
 * bright screen on while this app is not an active device admin first shows a permission guide;
 * its OK goes through dialogCallback to checkDeviceAdminPermission, which opens
 * DeviceAdminPermissionActivity from a new thread and stores bright screen as on.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.PermissionSettingGuideDialog;

import unnamed.DeviceInfo;
import unnamed.WallpaperLiveVoiceEvent;
import unnamed.SharedPrefsKeys;
import unnamed.SystemSettingsUtil;
import de.greenrobot.event.EventBus;

public class SettingsActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Switch images; each shows switch_on_img when its matching flag below is true.
     */
    private ImageView notificationSwitch,brightScreenSwitch,wallpaperLiveVoiceSwitch;

    private View brightScreenButton,closeSystemScreenButton, notificationButton, wallpaperLiveVoiceButton,
            intruderSelfieButton;

    private SharedPreferences sharedPrefs;

    /**
     * Cached copies of the stored flags, loaded in onResume and flipped in onClick.
     */
    private boolean notificationHidden,brightScreenEnabled, wallpaperLiveVoiceEnabled;

    private View settingWhiteLayout;


    private void initViews(){
        closeSystemScreenButton = findViewById(R.id.close_system_screen);
        closeSystemScreenButton.setOnClickListener(this);
        // Checked again in onResume, so a lock-screen change made in system settings updates this
        // row on return.
        if (SystemSettingsUtil.isKeyguardSecure(this)) {
            closeSystemScreenButton.setVisibility(View.VISIBLE);
        } else {
            closeSystemScreenButton.setVisibility(View.GONE);
        }

        notificationButton = findViewById(R.id.notification_btn);
        notificationButton.setOnClickListener(this);
        notificationSwitch = (ImageView) findViewById(R.id.notification_switch);

        brightScreenButton = findViewById(R.id.bright_screen_btn);
        brightScreenButton.setOnClickListener(this);
        brightScreenSwitch = (ImageView) findViewById(R.id.bright_screen_switch);

        intruderSelfieButton = findViewById(R.id.intruder_selfie_btn);
        intruderSelfieButton.setOnClickListener(this);

        // This row opens the second settings page, Settings2Activity.
        settingWhiteLayout = findViewById(R.id.setting_white_layout);
        settingWhiteLayout.setOnClickListener(this);

        wallpaperLiveVoiceSwitch = (ImageView) findViewById(R.id.wallpaper_live_voice_switch);
        wallpaperLiveVoiceButton = findViewById(R.id.wallpaper_live_voice_btn);
        wallpaperLiveVoiceButton.setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);



        sharedPrefs = SharedPrefsKeys.getSettingShared(this);

        initViews();



    }

    @Override
    protected void onDestroy() {
        // The isRegistered guard means unregister is only called for a subscriber EventBus
        // actually holds.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the visibility check from initViews because the keyguard state can change while
        // this screen is in the background.
        if (SystemSettingsUtil.isKeyguardSecure(this)) {
            closeSystemScreenButton.setVisibility(View.VISIBLE);
        } else {
            closeSystemScreenButton.setVisibility(View.GONE);
        }

        // When true the notification switch shows on; the default false shows it off.
        notificationHidden = sharedPrefs.getBoolean("main_setting_hide_notification",false);
        if (notificationHidden) {
            notificationSwitch
                    .setImageResource(R.drawable.switch_on_img);
        } else {
            notificationSwitch
                    .setImageResource(R.drawable.switch_off_img);
        }

        // Reads the live-voice flag through a fresh getSettingShared call; onClick writes the same
        // key the same way.
        wallpaperLiveVoiceEnabled = SharedPrefsKeys.getSettingShared(this).getBoolean("wallpaper_live_voice", false);
        if (wallpaperLiveVoiceEnabled) {
            wallpaperLiveVoiceSwitch.setImageResource(R.drawable.switch_on_img);
        } else {
            wallpaperLiveVoiceSwitch.setImageResource(R.drawable.switch_off_img);
        }

        // Also refreshes after checkDeviceAdminPermission has stored true, so the image catches up
        // when the user comes back from the admin screen.
        brightScreenEnabled = sharedPrefs.getBoolean("main_setting_bright_screen",false);
        if (brightScreenEnabled) {
            brightScreenSwitch
                    .setImageResource(R.drawable.switch_on_img);
        } else {
            brightScreenSwitch
                    .setImageResource(R.drawable.switch_off_img);
        }
    }
    /**
     * deviceAdminChecked turns true after the first launch of the admin screen, so later calls to
     * checkDeviceAdminPermission do nothing in this activity instance.
     */
    private boolean deviceAdminChecked = false,deviceAdminOpened=false;
    /**
     * Handles the device-admin guide dialog: cancel only logs a Flurry event, while OK logs, sets
     * deviceAdminOpened and starts the permission flow.
     */
    private PermissionSettingGuideDialog.DialogCallback dialogCallback = new PermissionSettingGuideDialog.DialogCallback() {
        @Override
        public void onCancel() {
            FlurryAgent.logEvent("main_device_admin_cancel");
        }

        @Override
        public void onOkClick() {
            FlurryAgent.logEvent("main_device_admin_click");

            deviceAdminOpened = true;
            checkDeviceAdminPermission();
        }
    };
    /**
     * Runs on a new thread and acts only on the first call; it stores bright screen as on right
     * away, without waiting for the admin grant, and leaves the field-to-image sync to onResume.
     */
    public void checkDeviceAdminPermission() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(deviceAdminChecked == false){
                    FlurryAgent.logEvent("main_device_admin_opened");
                    Intent intent;
                    intent = new Intent(SettingsActivity.this,
                            DeviceAdminPermissionActivity.class);
                    intent.addFlags(1141899264);
                    startActivity(intent);
                    deviceAdminChecked = true;
                    brightScreenEnabled=true;
                    sharedPrefs.edit().putBoolean(
                            "main_setting_bright_screen",
                            brightScreenEnabled).commit();
                }
            }
        }).start();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                onBackPressed();

                break;


            case R.id.close_system_screen:
                // Handing off to SystemSettingsUtil is all this row does; its visibility is tied
                // to isKeyguardSecure.
                SystemSettingsUtil.cancelScreenPwdByUser(this);
                break;

            case R.id.notification_btn:

                // Flip the cached flag and image, then store the new value once below for either
                // branch.
                if (notificationHidden==true) {
                    notificationSwitch
                            .setImageResource(R.drawable.switch_off_img);
                    notificationHidden = false;
                } else {
                    notificationSwitch
                            .setImageResource(R.drawable.switch_on_img);
                    notificationHidden = true;
                }
                sharedPrefs.edit().putBoolean(
                        "main_setting_hide_notification",
                        notificationHidden).commit();

                break;

            case R.id.setting_white_layout:
                Intent intent = new Intent(this,Settings2Activity.class);
                startActivity(intent);
                break;
            case R.id.wallpaper_live_voice_btn:


                // Each branch writes the preference first, then updates field and image, then
                // posts the new value so subscribers receive the state already stored.
                if (wallpaperLiveVoiceEnabled) {

                    SharedPrefsKeys.getSettingShared(this).edit().putBoolean(
                            "wallpaper_live_voice",
                            false).commit();
                    wallpaperLiveVoiceEnabled = false;
                    wallpaperLiveVoiceSwitch.setImageResource(R.drawable.switch_off_img);

                    EventBus.getDefault().post(
                            new WallpaperLiveVoiceEvent(false));
                } else {

                    SharedPrefsKeys.getSettingShared(this).edit().putBoolean(
                            "wallpaper_live_voice",
                            true).commit();
                    wallpaperLiveVoiceEnabled = true;
                    wallpaperLiveVoiceSwitch.setImageResource(R.drawable.switch_on_img);

                    EventBus.getDefault().post(
                            new WallpaperLiveVoiceEvent(true));
                }
                break;
            case R.id.bright_screen_btn:
                // Turning it on first asks for device admin; the guide's OK leads to checkDeviceAdminPermission.
                if (!brightScreenEnabled && !DeviceInfo.isActiveDeviceAdmin(this)) {
                    new PermissionSettingGuideDialog(this, R.string.shell_device_admin_guide, dialogCallback).show();
                    break;
                }
                // Reached when turning bright screen off, or turning it on while device admin is
                // already active; e.g. off with admin active becomes on and is stored.
                if (brightScreenEnabled) {
                    brightScreenSwitch
                            .setImageResource(R.drawable.switch_off_img);
                    brightScreenEnabled = false;
                } else {
                    brightScreenSwitch
                            .setImageResource(R.drawable.switch_on_img);
                    brightScreenEnabled = true;
                }
                sharedPrefs.edit().putBoolean(
                        "main_setting_bright_screen",
                        brightScreenEnabled).commit();
                break;
        }
    }
}
