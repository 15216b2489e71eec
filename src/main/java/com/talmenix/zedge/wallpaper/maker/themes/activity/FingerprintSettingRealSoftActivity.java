/*
 * Lets the user pick one of three fingerprint modes (off, real or soft) and keeps the choice in
 * SharedPreferences under the type key, the toggle flag and a password entry reset to -1. A click
 * either writes these keys directly or sends the user elsewhere: to system fingerprint enrollment,
 * to a keyguard-required dialog that opens SelectPwdStyleActivity for a result, or to
 * FingerprintSettingActivity. refreshSelection is the one place that turns the stored preferences
 * into the three check images, and it runs after every write and on each resume. onResume also
 * hides the real option when the user tag check returns 0, and forces the off type when the
 * password style is 3.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.SLHelpTextDialog;

import unnamed.FingerprintHelper;
import unnamed.FingerprintManager;
import unnamed.LockSettings;
import unnamed.SharedPrefsKeys;
import unnamed.SystemSettingsUtil;
import unnamed.ToastUtil;
import android.view.View.OnClickListener;

public class FingerprintSettingRealSoftActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Obtained in onCreate from FingerprintHelper with a fixed native identifier and set up there
     * before onResume or any click handler queries it.
     */
    private FingerprintManager fingerprintManager;

    private View realFingerprintBtn;
    private View realFingerprintBgBtn;
    private View closeFingerprintBtn;
    private View softFingerprintBtn;
    private View softFingerprintBgBtn;
    private ImageView closeSelectImg;
    private ImageView realSelectImg;
    private ImageView softSelectImg;
    private View backBtn;
    private SharedPreferences prefs;
    /**
     * Request code that both keyguard dialogs pass to SelectPwdStyleActivity; onActivityResult
     * only acts on results that carry this value.
     */
    private int requestCode = 12;
    /**
     * Holds the last type read from preferences while the toggle is on; it keeps its previous
     * value when the toggle is off, because refreshSelection returns before reading it.
     */
    private int realSoftType = 3;
    private boolean hasRequested = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_soft_setting);
        // Every read and write of the type, toggle and password keys in this activity goes through
        // this one preferences object.
        prefs = SharedPrefsKeys.getFingerEnableShared(this);
        fingerprintManager =
                FingerprintHelper.getFingerprintManager("com.talmenix.zedge.wallpaper.maker.themes.fingerprint_native");
        fingerprintManager.setupFPApi(this);
        initViews();
    }

    private void initViews() {
        closeFingerprintBtn = findViewById(R.id.close_fingerprint_btn);
        closeFingerprintBtn.setOnClickListener(this);
        realFingerprintBtn = findViewById(R.id.real_fingerprint_btn);
        realFingerprintBtn.setOnClickListener(this);
        realFingerprintBgBtn = findViewById(R.id.real_fingerprint_bg_img_btn);
        realFingerprintBgBtn.setOnClickListener(this);
        softFingerprintBtn = findViewById(R.id.soft_fingerprint_btn);
        softFingerprintBtn.setOnClickListener(this);
        softFingerprintBgBtn = findViewById(R.id.soft_fingerprint_btn_bg_btn);
        softFingerprintBgBtn.setOnClickListener(this);
        closeSelectImg = (ImageView) findViewById(R.id.img_close_select);
        realSelectImg = (ImageView) findViewById(R.id.img_real_select);
        softSelectImg = (ImageView) findViewById(R.id.img_soft_select);
        backBtn = findViewById(R.id.ll_back);
        // The back arrow delegates to onBackPressed so it behaves exactly like the system back
        // key.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // Type values: 1 = soft fingerprint, 2 = real fingerprint, 3 = off
    private void refreshSelection() {
        // When the toggle is off, the off mark is shown and type 3 is written back, so a stale
        // real or soft type never survives a disabled toggle.
        boolean enable = prefs.getBoolean("fingerprint_toggle_on", false);
        // Only marks that case 2 ran, so the fall-through into case 3 leaves the close and real
        // images that case 2 set.
        int type = 0;
        if (!enable) {
            closeSelectImg.setImageResource(R.drawable.select_true_icon);
            realSelectImg.setImageResource(R.drawable.select_false_icon);
            softSelectImg.setImageResource(R.drawable.select_false_icon);
            prefs.edit().putInt("fingerprint_settings_real_soft_type", 3).commit();
            return;
        } else {
            realSoftType = prefs.getInt("fingerprint_settings_real_soft_type", 3);
        }
        // Example: toggle on and stored type 2 unchecks close, checks real and sets type to 2,
        // then falls into case 3, where the type == 0 branch is skipped; soft is unchecked and the
        // method returns. A stored 3 reaches case 3 with type 0 and checks off.
        switch (realSoftType) {
            case 1:
                closeSelectImg.setImageResource(R.drawable.select_false_icon);
                realSelectImg.setImageResource(R.drawable.select_false_icon);
                softSelectImg.setImageResource(R.drawable.select_true_icon);
                return;
            case 2:
                closeSelectImg.setImageResource(R.drawable.select_false_icon);
                realSelectImg.setImageResource(R.drawable.select_true_icon);
                type = 2;
            case 3:
                if (type == 0) {
                    closeSelectImg.setImageResource(R.drawable.select_true_icon);
                    realSelectImg.setImageResource(R.drawable.select_false_icon);
                }
                softSelectImg.setImageResource(R.drawable.select_false_icon);
                return;
            // Any other stored value leaves all three images as they were.
            default:
                return;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored unless they come from this activity's password-style request and the
        // current password style is not 3, the style that onResume maps to the off type.
        if (requestCode == this.requestCode
                && LockSettings.getPwdStyle(this) != 3) {
            // Result 2 commits real mode with the same three writes as a successful real click;
            // result 3 opens FingerprintSettingActivity, as the soft path does when a keyguard
            // exists.
            if (resultCode == 2) {
                prefs.edit()
                        .putInt("fingerprint_settings_real_soft_type", 2)
                        .putBoolean("fingerprint_toggle_on", true)
                        .putInt("fingerprint_password", -1)
                        .commit();
                refreshSelection();
            } else if (resultCode == 3) {
                startActivity(new Intent(this, FingerprintSettingActivity.class));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // Turning off clears the toggle and stores type 3 and password -1 together in one
            // commit before redrawing.
            case R.id.close_fingerprint_btn:
                prefs.edit()
                        .putInt("fingerprint_settings_real_soft_type", 3)
                        .putBoolean("fingerprint_toggle_on", false)
                        .putInt("fingerprint_password", -1)
                        .commit();
                refreshSelection();
                break;
            case R.id.real_fingerprint_btn:
            case R.id.real_fingerprint_bg_img_btn:
                // When fingerprint authentication is unavailable, the enrollment toast is shown
                // and system fingerprint settings open; no preference is changed.
                if (!fingerprintManager.isFingerprintAuthAvailable()) {
                    ToastUtil.showToast(this, getString(R.string.fingerprint_needs_enroll));
                    SystemSettingsUtil.setFingerprint(this);
                    return;
                }
                // Without a keyguard the mode is not stored yet: the dialog's positive button
                // opens SelectPwdStyleActivity flagged real_fingerprint and waits for a result
                // under requestCode.
                if (!fingerprintManager.isKeyguardOn(this)) {
                    SLHelpTextDialog.BundleBuilder bundleBuilder =
                            new SLHelpTextDialog.BundleBuilder().setResDialogTitle(
                                    R.string.finger_need_psw_dialog_title)
                                    .setResDialogMessage(R.string.keyguard_required)
                                    .setPositiveBtn(R.string.button_need_psw_dialog_positive)
                                    .setNegativeBtn(R.string.button_need_psw_dialog_negative)
                                    .setShouldShowNegativeBtn(true);
                    View.OnClickListener okButtonListener = new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Intent passIntent =
                                    new Intent(FingerprintSettingRealSoftActivity.this,
                                            SelectPwdStyleActivity.class);
                            passIntent.putExtra("real_fingerprint", true);
                            startActivityForResult(passIntent, requestCode);
                        }
                    };
                    SLHelpTextDialog.newInstance(bundleBuilder.build(), okButtonListener)
                            .show(getFragmentManager(), "dialog_help_text_keyguard");
                    return;
                }
                // Reached only after both checks above passed; it stores real mode, enables the
                // toggle and resets the password entry to -1.
                if (fingerprintManager.isFingerprintAuthAvailable()) {
                    prefs.edit()
                            .putInt("fingerprint_settings_real_soft_type", 2)
                            .putBoolean("fingerprint_toggle_on", true)
                            .putInt("fingerprint_password", -1)
                            .commit();
                    refreshSelection();
                    return;
                }
                return;
            case R.id.soft_fingerprint_btn:
            case R.id.soft_fingerprint_btn_bg_btn:
                // Soft mode has no availability check and only needs a keyguard, after which it
                // opens FingerprintSettingActivity instead of writing preferences here; without
                // one, the same dialog is flagged soft_fingerprint.
                if (!fingerprintManager.isKeyguardOn(this)) {
                    SLHelpTextDialog.BundleBuilder bundleBuilder =
                            new SLHelpTextDialog.BundleBuilder().setResDialogTitle(
                                    R.string.finger_need_psw_dialog_title)
                                    .setResDialogMessage(R.string.keyguard_required)
                                    .setPositiveBtn(R.string.button_need_psw_dialog_positive)
                                    .setNegativeBtn(R.string.button_need_psw_dialog_negative)
                                    .setShouldShowNegativeBtn(true);
                    View.OnClickListener okButtonListener = new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Intent passIntent =
                                    new Intent(FingerprintSettingRealSoftActivity.this,
                                            SelectPwdStyleActivity.class);
                            passIntent.putExtra("soft_fingerprint", true);
                            startActivityForResult(passIntent, requestCode);
                        }
                    };
                    SLHelpTextDialog.newInstance(bundleBuilder.build(), okButtonListener)
                            .show(getFragmentManager(), "dialog_help_text_keyguard");
                    return;
                }
                startActivity(new Intent(this, FingerprintSettingActivity.class));
                return;
            default:
                return;
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume, so it runs again after the user returns from system settings or
        // the password-style screen.
        fingerprintManager.checkOSKeyGuardState(this);
        // Both real-mode views are hidden when checkUserTag returns 0 and shown otherwise; the
        // soft and off rows are not touched here.
        if (FingerprintManager.checkUserTag(this) == 0) {
            realFingerprintBtn.setVisibility(View.GONE);
            realFingerprintBgBtn.setVisibility(View.GONE);
        } else {
            realFingerprintBtn.setVisibility(View.VISIBLE);
            realFingerprintBgBtn.setVisibility(View.VISIBLE);
        }
        // Password style 3 forces the stored type to off before the redraw while leaving the
        // toggle flag as it is; with type 3, refreshSelection shows the off mark whether the
        // toggle is on or off.
        if (LockSettings.getPwdStyle(this) == 3) {
            prefs.edit()
                    .putInt("fingerprint_settings_real_soft_type", 3)
                    .commit();
        }
        refreshSelection();
    }
}
