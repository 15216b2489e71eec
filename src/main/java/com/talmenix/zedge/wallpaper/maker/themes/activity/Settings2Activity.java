/*
 * Shows a second settings page with two on/off switches (lock-on and vibration) and two
 * single-choice pickers (date format and allowed attempt count), all stored in the settings
 * SharedPreferences taken in onCreate. onResume loads every stored value into a field and its
 * view, and onClick changes the field, the view and the stored value together, writing with
 * commit. Because the toggles act on the cached fields, those fields must be loaded in onResume
 * before the user can click. Other rows open AboutActivity or SecurityIssuesActivity, or set up a
 * shortcut and show a notice.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.WallpaperUtils;
import unnamed.SharedPrefsKeys;

public class Settings2Activity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Image views that act as switches: each shows switch_on_img or switch_off_img to mirror
     * lockOnEnabled or vibrationEnabled.
     */
    private ImageView lockScreenSwitch, vibrationSwitch;

    private View aboutButton,backButton,lockOnButton,errorNumberButton,
            vibrationButton, securityIssuesButton, dateFormatButton,shortcutButton;

    private TextView dateFormatText, attemptText;

    private SharedPreferences sharedPrefs;

    /**
     * In-memory copies of the two stored booleans; onClick flips these rather than re-reading
     * preferences, so they must match what onResume loaded.
     */
    private boolean lockOnEnabled,vibrationEnabled;

    /**
     * Positions in dateFormatOptions and attemptOptions; the same ints are what the preferences
     * store.
     */
    private int dateFormatIndex = 0, attemptIndex = 0;

    /**
     * Built in onCreate; the array order defines what a stored index means, e.g. date format 0 is
     * the 12-hour label and 1 the 24-hour label.
     */
    private String[] dateFormatOptions,attemptOptions;

    /**
     * Looks up the rows and switch images and makes this activity their click listener; it needs
     * the layout set by setContentView first, or findViewById returns null.
     */
    private void initViews(){
        aboutButton = findViewById(R.id.rl_about);

        backButton = findViewById(R.id.setting_back);
        backButton.setOnClickListener(this);

        lockOnButton = findViewById(R.id.lock_on_btn);
        lockOnButton.setOnClickListener(this);


        dateFormatButton = findViewById(R.id.date_btn);
        dateFormatButton.setOnClickListener(this);

        vibrationButton = findViewById(R.id.vibration_btn);
        vibrationButton.setOnClickListener(this);




        lockScreenSwitch = (ImageView) findViewById(R.id.lock_screen_switch);
        vibrationSwitch = (ImageView) findViewById(R.id.vibration_switch);

        dateFormatText = (TextView) findViewById(R.id.text_date_format);

        errorNumberButton = findViewById(R.id.error_number_btn);
        errorNumberButton.setOnClickListener(this);

        attemptText = (TextView) findViewById(R.id.text_attempt);

        securityIssuesButton = findViewById(R.id.security_issues_btn);
        securityIssuesButton.setOnClickListener(this);



        aboutButton.setOnClickListener(this);
        shortcutButton = findViewById(R.id.rl_shortcut);
        shortcutButton.setOnClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings2);


        // Created before onResume runs, since onResume indexes straight into both arrays; attempt
        // indexes 0 to 3 map to the 3, 5, 10 and 15 labels in that order.
        dateFormatOptions = new String[] {
                getString(R.string.time_format_12), getString(R.string.time_format_24)};
        attemptOptions = new String[]{
                getString(R.string.attempt_3),getString(R.string.attempt_5),
                getString( R.string.attempt_10),getString( R.string.attempt_15)
        };
        sharedPrefs = SharedPrefsKeys.getSettingShared(this);

        initViews();



    }


    @Override
    protected void onResume() {
        super.onResume();

        // The default is true, so with nothing stored yet the lock-on switch shows on.
        lockOnEnabled = sharedPrefs.getBoolean("main_setting_lock_on",true);
        if (lockOnEnabled) {
            lockScreenSwitch
                    .setImageResource(R.drawable.switch_on_img);
        } else {
            lockScreenSwitch
                    .setImageResource(R.drawable.switch_off_img);
        }

        // Vibration defaults to off when the key is absent.
        vibrationEnabled = sharedPrefs.getBoolean("main_setting_unlock_vibration", false);
        if (vibrationEnabled) {
            vibrationSwitch
                    .setImageResource(R.drawable.switch_on_img);
        } else {
            vibrationSwitch
                    .setImageResource(R.drawable.switch_off_img);
        }

        // The stored value must be 0 or 1, the only indexes dateFormatOptions has.
        dateFormatIndex = sharedPrefs.getInt("main_setting_date_format", 0);
        dateFormatText.setText(dateFormatOptions[dateFormatIndex]);

        // The stored value must be within 0 to 3 to index attemptOptions.
        attemptIndex = sharedPrefs.getInt("main_setting_attempt_number",0);
        attemptText.setText(attemptOptions[attemptIndex]);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_back:
                onBackPressed();

                break;
            case R.id.rl_about:
                Intent intent = new Intent(this,
                        AboutActivity.class);
                startActivity(intent);
                break;


            // Turning lock-on on happens at once; turning it off goes through a confirmation
            // dialog and changes nothing unless confirmed.
            case R.id.lock_on_btn:
                if (lockOnEnabled==false) {
                    lockScreenSwitch
                            .setImageResource(R.drawable.switch_on_img);
                    lockOnEnabled = true;

                    // commit writes synchronously before the click handler returns.
                    sharedPrefs.edit().putBoolean(
                            "main_setting_lock_on",
                            lockOnEnabled).commit();
                } else {
                    // The field, image and stored value stay on until the positive button runs;
                    // dismissing the dialog any other way leaves lock-on enabled.
                    Dialog lockOffDialog = new AlertDialog.Builder(
                            Settings2Activity.this)
                            .setTitle(
                                    getString(R.string.selfie_delete_dialog_title))
                            .setMessage(
                                    getString( R.string.locker_on_dialog_content))
                            .setNegativeButton(
                                    Settings2Activity.this
                                            .getResources()
                                            .getString(
                                                    R.string.securit_email_dialog_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            // Cancel only closes the dialog; lockOnEnabled stays
                                            // true.
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton(
                                    Settings2Activity.this
                                            .getResources()
                                            .getString(
                                                    R.string.securit_email_dialog_confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            // Confirmation is the only path that turns lock-on
                                            // off, updating image, field and preference in that
                                            // order.
                                            lockScreenSwitch
                                                    .setImageResource(R.drawable.switch_off_img);
                                            lockOnEnabled = false;

                                            sharedPrefs.edit().putBoolean(
                                                    "main_setting_lock_on",
                                                    lockOnEnabled).commit();
                                            dialog.dismiss();
                                        }
                                    }).create();
                    lockOffDialog.show();
                }

                break;
            case R.id.vibration_btn:

                // Vibration toggles without confirmation; the write below runs after either
                // branch, so it always stores the new value.
                if (vibrationEnabled==true) {
                    vibrationSwitch
                            .setImageResource(R.drawable.switch_off_img);
                    vibrationEnabled = false;
                } else {
                    vibrationSwitch
                            .setImageResource(R.drawable.switch_on_img);
                    vibrationEnabled = true;
                }
                sharedPrefs.edit().putBoolean(
                        "main_setting_unlock_vibration",
                        vibrationEnabled).commit();

                break;
            case R.id.date_btn:
                // Re-reads the stored index so the dialog pre-selects the saved choice even if the
                // field drifted.
                dateFormatIndex = sharedPrefs.getInt(
                        "main_setting_date_format", 0);
                AlertDialog.Builder timeDialog = new AlertDialog.Builder(this);
                timeDialog.setTitle(getString(R.string.main_date_format))
                        .setSingleChoiceItems(dateFormatOptions, dateFormatIndex,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // which is the tapped row's position, e.g. tapping the
                                        // second row gives 1, which is stored and shows the
                                        // 24-hour label.
                                        dateFormatIndex = which;
                                        sharedPrefs.edit().putInt(
                                                "main_setting_date_format",
                                                which).commit();
                                        dateFormatText
                                                .setText(dateFormatOptions[which]);
                                        dialog.dismiss();
                                    }
                                })
                        .create().show();
                break;

            case R.id.error_number_btn:
                // Same pattern as the date picker: the saved attempt index pre-selects its row.
                attemptIndex = sharedPrefs.getInt("main_setting_attempt_number",0);
                AlertDialog.Builder attemptDialog = new AlertDialog.Builder(this);
                attemptDialog.setTitle(getString(R.string.main_error_number_text))
                        .setSingleChoiceItems(attemptOptions, attemptIndex,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // A tap on the third row stores 2 and shows the attempt_10
                                        // label; the choice takes effect on the tap, with no
                                        // confirm button.
                                        attemptIndex = which;
                                        sharedPrefs.edit().putInt(
                                                "main_setting_attempt_number",
                                                which).commit();
                                        attemptText
                                                .setText(attemptOptions[which]);
                                        dialog.dismiss();
                                    }
                                })
                        .create().show();
                break;
            case R.id.security_issues_btn:
                Intent issue = new Intent(this,SecurityIssuesActivity.class);
                startActivity(issue);
                break;
            case R.id.rl_shortcut:
                // The shortcut call runs before the dialog is built, so the dialog only informs
                // the user and its OK button just dismisses it.
                WallpaperUtils.setUpDailyRecommendShortCut(this,true);
                Dialog sortCutDialog = new AlertDialog.Builder(
                        this)
                        .setTitle(
                                getString(R.string.prompt_name))
                        .setMessage(
                                getString(R.string.shortcut_prompt_content))

                        .setPositiveButton(
                                this
                                        .getResources()
                                        .getString(
                                                R.string.securit_email_dialog_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        dialog.dismiss();
                                    }
                                }).create();
                sortCutDialog.show();
                break;
        }
    }
}
