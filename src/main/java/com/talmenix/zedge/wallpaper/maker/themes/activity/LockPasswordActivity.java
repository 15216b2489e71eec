package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.LionPwView;

import unnamed.LockSettings;

/**
 * Sets the lock's PIN (4-8 digits) on the LionPwView pad: entered, "Done", entered again. With
 * pwd_type 0 (changing it from MainActivity) and a PIN set, the present PIN is asked for first.
 * The PIN goes to "number_string" and the lock type ("type_string") to 1; the result is 1.
 * btn_type picks the button style (else graph_name as a custom shape style, else the saved one).
 */
public class LockPasswordActivity extends BaseActivity {

    /**
     * 0 confirms the present PIN, 1 takes the new one, 2 its repetition.
     */
    private int stage;
    private LionPwView pinPad;
    private TextView promptText;
    private View doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_password);
        promptText = (TextView) findViewById(R.id.tv_lock_password_prompt);
        doneButton = findViewById(R.id.tv_lock_password_done);
        pinPad = (LionPwView) findViewById(R.id.lpv_lock_password);

        String btnType = getIntent().getStringExtra("btn_type");
        if (TextUtils.isEmpty(btnType)) {
            btnType = getIntent().getStringExtra("graph_name");
        }
        pinPad.initUnlockBtnParams(TextUtils.isEmpty(btnType) ? LockSettings.getNumberBtnType(this) : btnType);
        pinPad.setmRemoteActions(new LionPwView.RemoteActions() {
            @Override
            public boolean getVibrateStatu() {
                return LockSettings.getVibrateStatus(LockPasswordActivity.this);
            }

            @Override
            public String getNumberPwd() {
                return LockSettings.getNumberPwd(LockPasswordActivity.this);
            }

            @Override
            public int getPwdType() {
                return LockSettings.getPwdType(LockPasswordActivity.this);
            }
        });
        pinPad.setmPwdListener(pwdListener);

        findViewById(R.id.tv_lock_password_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pinPad.getPwdString().length() < 4) {
                    showError(R.string.lock_core_pin_too_short);
                } else {
                    pinPad.doSubmit();
                }
            }
        });

        String currentPin = LockSettings.getNumberPwd(this);
        if (getIntent().getIntExtra("pwd_type", 1) == 0 && LockSettings.getPwdStyle(this) == 1
                && !TextUtils.isEmpty(currentPin)) {
            stage = 0;
            pinPad.initSecretCircles(currentPin.length());
            doneButton.setVisibility(View.GONE);
            showPrompt(R.string.lock_core_pin_enter_current);
        } else {
            startNewPin();
        }
    }

    private void startNewPin() {
        stage = 1;
        pinPad.setIsSetting(true);
        pinPad.resetPwd();
        // the new PIN's length is open, so the digits show as masked text instead of circles
        pinPad.initSecretCircles(LionPwView.ERROR);
        doneButton.setVisibility(View.VISIBLE);
        showPrompt(R.string.lock_core_pin_enter_new);
    }

    private void showPrompt(int textId) {
        promptText.setTextColor(getResources().getColor(R.color.lock_core_text));
        promptText.setText(textId);
    }

    private void showError(int textId) {
        promptText.setTextColor(getResources().getColor(R.color.lock_core_error));
        promptText.setText(textId);
    }

    private final LionPwView.OnPasswordLockViewListener pwdListener = new LionPwView.OnPasswordLockViewListener() {
        @Override
        public void onNumberSelected(int number) {
            // a new digit ends a shown error
            if (stage == 0) {
                showPrompt(R.string.lock_core_pin_enter_current);
            }
        }

        @Override
        public void onPasswordEvent(boolean matched) {
            if (stage == 0) {
                if (matched) {
                    startNewPin();
                } else {
                    pinPad.resetPwd();
                    showError(R.string.lock_core_pin_wrong);
                }
            } else if (matched) {
                LockSettings.updateNumberPwd(LockPasswordActivity.this, pinPad.getPwdString());
                LockSettings.setPwdStyle(LockPasswordActivity.this, 1);
                setResult(1);
                finish();
            } else {
                startNewPin();
                showError(R.string.lock_core_pin_mismatch);
            }
        }

        @Override
        public void onUnmatchedExceedBoundary() {
            Toast.makeText(LockPasswordActivity.this, R.string.lock_core_too_many_attempts, Toast.LENGTH_SHORT).show();
            finish();
        }

        /**
         * 0 lets the pad check the present PIN as soon as enough digits are in; 1 waits for
         * "Done" and takes the entry twice.
         */
        @Override
        public int chageType() {
            return stage == 0 ? 0 : 1;
        }

        /**
         * Called on each "Done" while setting; after the first entry the pad wants it again.
         */
        @Override
        public void changePwdAgain() {
            if (stage == 1) {
                stage = 2;
                showPrompt(R.string.lock_core_pin_repeat);
            }
        }
    };
}
