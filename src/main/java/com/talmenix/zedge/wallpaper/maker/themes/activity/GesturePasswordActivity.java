/*
 * Records a new unlock pattern in stages kept in stage: optionally confirm the saved pattern, draw
 * a new one of at least four points, then draw it again. The pattern view hands each finished
 * drawing to onPattern, which advances, rewinds or rejects the stage. Only a matching repeat saves
 * the pattern, sets lock style 2 and finishes with result 2; back finishes with no result set.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.LionPatternView;

import unnamed.LockSettings;

/**
 * Sets the lock's pattern (at least 4 dots), drawn twice. With pwd_type 0 (changing it from
 * MainActivity) and a pattern set, the present pattern is asked for first. The pattern goes to
 * "gesture_string" and the lock type ("type_string") to 2; the result is 2. btn_type picks the dot
 * style (else graph_name as a custom shape style, else the saved one), graph_color (when not -1)
 * the line colour.
 */
public class GesturePasswordActivity extends BaseActivity {

    /**
     * 0 confirms the present pattern, 1 takes the new one, 2 its repetition.
     */
    private int stage;
    /**
     * The stage-1 pattern, kept until the repeat is compared with it.
     */
    private String firstPattern;
    private LionPatternView patternView;
    private TextView promptText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_password);
        promptText = (TextView) findViewById(R.id.tv_gesture_password_prompt);
        patternView = (LionPatternView) findViewById(R.id.lpv_gesture_password);

        String btnType = getIntent().getStringExtra("btn_type");
        if (TextUtils.isEmpty(btnType)) {
            btnType = getIntent().getStringExtra("graph_name");
        }
        // Falls back to the saved button type when neither extra is given.
        patternView.initUnlockBtnParams(TextUtils.isEmpty(btnType) ? LockSettings.getGestureBtnType(this) : btnType);
        int graphColor = getIntent().getIntExtra("graph_color", -1);
        if (graphColor != -1) {
            patternView.setLineColor(graphColor);
        }
        patternView.setOnPatternListener(new LionPatternView.OnPatternListener() {
            @Override
            public void onPatternDetected(String pattern) {
                onPattern(pattern);
            }
        });

        findViewById(R.id.tv_gesture_password_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Asks for the current pattern only when changing it (pwd_type 0, default 1) while the
        // lock uses pattern style 2 and a pattern is saved; otherwise there is nothing to confirm.
        if (getIntent().getIntExtra("pwd_type", 1) == 0 && LockSettings.getPwdStyle(this) == 2
                && !TextUtils.isEmpty(LockSettings.getGesturePwd(this))) {
            stage = 0;
            showPrompt(R.string.lock_core_pattern_draw_current, false);
        } else {
            stage = 1;
            showPrompt(R.string.lock_core_pattern_draw_new, false);
        }
    }

    private void onPattern(String pattern) {
        if (stage == 0) {
            // A wrong current pattern keeps stage 0, so the user may try again any number of
            // times.
            if (pattern.equals(LockSettings.getGesturePwd(this))) {
                stage = 1;
                patternView.clearPattern();
                showPrompt(R.string.lock_core_pattern_draw_new, false);
            } else {
                patternView.showError();
                showPrompt(R.string.lock_core_pattern_wrong, true);
            }
        } else if (stage == 1) {
            // Points are separated by commas: "1,2,3" gives 3 parts and is rejected as too short,
            // while "1,2,3,6" is accepted.
            if (pattern.split(",").length < 4) {
                patternView.showError();
                showPrompt(R.string.lock_core_pattern_too_short, true);
            } else {
                firstPattern = pattern;
                stage = 2;
                patternView.clearPattern();
                showPrompt(R.string.lock_core_pattern_repeat, false);
            }
        } else if (pattern.equals(firstPattern)) {
            LockSettings.updateGesturePwd(this, pattern);
            LockSettings.setPwdStyle(this, 2);
            setResult(2);
            finish();
        } else {
            // A mismatched repeat goes back to stage 1, so a whole new pattern has to be drawn
            // twice, and it overwrites firstPattern.
            stage = 1;
            patternView.showError();
            showPrompt(R.string.lock_core_pattern_mismatch, true);
        }
    }

    private void showPrompt(int textId, boolean error) {
        // Error prompts take the error colour and all others the normal text colour, so each call
        // resets the colour.
        promptText.setTextColor(getResources().getColor(error ? R.color.lock_core_error : R.color.lock_core_text));
        promptText.setText(textId);
    }
}
