/*
 * A settings screen for choosing a number password, a pattern password or none, with one check
 * icon visible for the current choice. The start state comes from LockSettings.getPwdStyle. The
 * number and pattern rows open their password screens under request code 20, and onActivityResult
 * treats result 1 or 2 as the new style, moves the check and may prompt for security questions.
 * The none row saves style 3 at once, and the style row opens SelectPwdBtnStyleActivity for the
 * current style. On back a local broadcast is sent, and the fingerprint extras decide the result
 * code.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.SharedPrefsKeys;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.LockSettings;
import unnamed.ToastUtil;

/**
 * Select One Style Of The Password style
 */
public class SelectPwdStyleActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 0 unless a password was set while a fingerprint extra was true: 1 for real and 2 for soft.
     * onBackPressed maps these to results 2 and 3.
     */
    private int resultType = 0;
    private boolean realFingerprint = false;
    private boolean softFingerprint = false;

    // 1: number password, 2: pattern password, 3: no password
    private int pwdStyle = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any positive result code becomes the current style. For example, result 2 makes pwdStyle
        // 2, so the style row then opens pattern styles.
        if (resultCode > 0) {
            pwdStyle = resultCode;
        }

        if (resultCode == 2) {
            findViewById(R.id.img_number_select).setVisibility(View.GONE);
            findViewById(R.id.img_pattern_select).setVisibility(View.VISIBLE);
            findViewById(R.id.img_null_select).setVisibility(View.GONE);

            // Soft is checked after real, so when both extras are true resultType ends as 2.
            if (realFingerprint)
                this.resultType = 1;

            if (softFingerprint)
                this.resultType = 2;

        } else if (resultCode == 1){
            findViewById(R.id.img_pattern_select).setVisibility(View.GONE);
            findViewById(R.id.img_number_select).setVisibility(View.VISIBLE);
            findViewById(R.id.img_null_select).setVisibility(View.GONE);

            if (realFingerprint)
                this.resultType = 1;

            if (softFingerprint)
                this.resultType = 2;

        } else {
            // For other results the check moves to none only when requestCode is 3. Either way the
            // method returns before the prompt.
            if (requestCode == 3) {
                findViewById(R.id.img_pattern_select).setVisibility(View.GONE);
                findViewById(R.id.img_number_select).setVisibility(View.GONE);
                findViewById(R.id.img_null_select).setVisibility(View.VISIBLE);
            }

            // No password was set, so no security issues prompt.
            return;
        }

        promptSecurityIssues();
    }

    /**
     * Security issues for password retrieval
     */
    private void promptSecurityIssues() {

        // TextUtils.isEmpty treats null and "" alike, so the dialog appears whenever no answer
        // text is stored.
        if (TextUtils.isEmpty(SharedPrefsKeys.getSettingShared(SelectPwdStyleActivity.this).getString("security_issues_edit_content", null))) {
            // No security issues saved yet.
            new AlertDialog.Builder(SelectPwdStyleActivity.this).setTitle(getString(R.string.main_security_issues_text))
                    .setMessage(getString(R.string.retrieve_password_description))
                    .setNegativeButton(getResources().getString(R.string.securit_email_dialog_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(getResources().getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The positive button leads to SecurityIssuesActivity to enter the
                            // questions.
                            startActivity(new Intent(SelectPwdStyleActivity.this, SecurityIssuesActivity.class));
                            dialog.dismiss();
                        }
                    }).create().show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pwd_style);

        findViewById(R.id.ll_back).setOnClickListener(this);

        findViewById(R.id.securtiy_number_item).setOnClickListener(this);

        findViewById(R.id.security_pattern_item).setOnClickListener(this);

        findViewById(R.id.rl_select_style).setOnClickListener(this);

        findViewById(R.id.security_null_item).setOnClickListener(this);

        // Any stored value other than 1 or 2 shows the none check.
        pwdStyle = LockSettings.getPwdStyle(this);

        if (pwdStyle == 2) {
            findViewById(R.id.img_number_select).setVisibility(View.GONE);
            findViewById(R.id.img_pattern_select).setVisibility(View.VISIBLE);
            findViewById(R.id.img_null_select).setVisibility(View.GONE);
        } else if (pwdStyle == 1) {
            findViewById(R.id.img_pattern_select).setVisibility(View.GONE);
            findViewById(R.id.img_number_select).setVisibility(View.VISIBLE);
            findViewById(R.id.img_null_select).setVisibility(View.GONE);
        } else {
            findViewById(R.id.img_pattern_select).setVisibility(View.GONE);
            findViewById(R.id.img_number_select).setVisibility(View.GONE);
            findViewById(R.id.img_null_select).setVisibility(View.VISIBLE);
        }

        // The fingerprint flags are read once here and used only when a password result arrives.
        this.realFingerprint = this.getIntent().getBooleanExtra("real_fingerprint", false);
        this.softFingerprint = this.getIntent().getBooleanExtra("soft_fingerprint", false);
    }

    @Override
    public void onBackPressed() {
        // send broadcast that the password setting is ready
        LocalBroadcastManager.getInstance(SelectPwdStyleActivity.this).
                sendBroadcast(new Intent("zedge.live.wallpaper.password_settled_ready"));

        // resultType 1 gives result 2 and resultType 2 gives result 3. Otherwise no result is set
        // and the activity's default result stays.
        switch (this.resultType) {
            case 1:
                setResult(2);
                break;
            case 2:
                setResult(3);
                break;
            default:
                break;
        }

        // The result must be set before super finishes the activity, or the caller would not
        // receive it.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.securtiy_number_item:
                intent = new Intent(SelectPwdStyleActivity.this, LockPasswordActivity.class);
                intent.putExtra("pwd_type", 1);
                // The outcome comes back through onActivityResult, which reads the result code as
                // the style that was set.
                startActivityForResult(intent, 20);
                break;

            case R.id.security_pattern_item:
                intent = new Intent(SelectPwdStyleActivity.this, GesturePasswordActivity.class);
                intent.putExtra("pwd_type", 1);
                startActivityForResult(intent, 20);
                break;
            case R.id.security_null_item:
                findViewById(R.id.img_pattern_select).setVisibility(View.GONE);
                findViewById(R.id.img_number_select).setVisibility(View.GONE);
                findViewById(R.id.img_null_select).setVisibility(View.VISIBLE);

                // Choosing none is saved here without another screen, and no security prompt
                // follows.
                LockSettings.setPwdStyle(this, 3);
                pwdStyle = 3;
                break;

            case R.id.ll_back:
                onBackPressed();
                break;

            case R.id.rl_select_style:
                // With no password there are no button styles to pick. Otherwise pwdStyle goes as
                // "type", which SelectPwdBtnStyleActivity reads as 2 for pattern and anything else
                // for number.
                if (pwdStyle == 3){
                    ToastUtil.showToast(this,getString(R.string.remind_set_password));
                }
                else{
                    Intent intentSelectStyle = new Intent(this,SelectPwdBtnStyleActivity.class).putExtra("type", pwdStyle);
                    startActivity(intentSelectStyle);
                }
        }
    }
}
