/*
 * Lets the user pick one of seven security questions, save an answer for it, and later enter an
 * answer that is compared with the saved one. The chosen spinner position and the answer are
 * stored in the settings preferences under two keys. onCreate reads both back to preselect the
 * question, label the verification panel and decide whether that panel starts visible. initViews
 * must run first, because it binds the views that the preferences and adapter then fill.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.LayoutAnimations;
import unnamed.SharedPrefsKeys;
import unnamed.ToastUtil;

public class SecurityIssuesActivity extends BaseActivity implements View.OnClickListener {
    private View        backButton, saveButton, okButton, cancelButton;
    private Spinner     issueSpinner;
    private EditText    answerInput;
    private LinearLayout    verificationLayout;
    private TextView    questionText;
    private EditText    verifyInput;

    private String      savedAnswer;
    /**
     * Spinner position kept in memory by the selection listener; it is only written to preferences
     * when a save succeeds.
     */
    private int         selectedIssue;
    
    private String[]    issueTexts;
    private ArrayAdapter<String>    issueAdapter;
    private SharedPreferences       settingsPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_issues);

        initViews();

        settingsPrefs = SharedPrefsKeys.getSettingShared(this);


        // Seven entries in spinner order; a saved position indexes into this array, so the order
        // must stay the same.
        issueTexts = new String[] {getString(R.string.security_issues_0),
            getString(R.string.security_issues_1),
            getString(R.string.security_issues_2),
            getString(R.string.security_issues_3),
            getString(R.string.security_issues_4),
            getString(R.string.security_issues_5),
            getString(R.string.security_issues_6)};
        issueAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, issueTexts);
        issueAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        issueSpinner.setAdapter(issueAdapter);
        // Restores the saved position, defaulting to the first question when none is stored.
        issueSpinner.setSelection(settingsPrefs.getInt("security_issues_spinner_position", 0), true);
        issueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                SecurityIssuesActivity.this.selectedIssue = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        int savedIssue = settingsPrefs.getInt("security_issues_spinner_position", 0);
        savedAnswer = settingsPrefs.getString("security_issues_edit_content", null);
        // The verification panel starts visible when no answer is saved (null or empty) and hidden
        // otherwise.
        verificationLayout.setVisibility(TextUtils.isEmpty(savedAnswer) ? View.VISIBLE : View.GONE);
        // savedIssue only comes from spinner positions 0 to 6, so it stays within issueTexts.
        questionText.setText(issueTexts[savedIssue]);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void initViews() {
        answerInput = (EditText) findViewById(R.id.answer_edit);
        backButton = findViewById(R.id.security_issues_back);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);
        issueSpinner = (Spinner) findViewById(R.id.spinner_issues);

        verificationLayout = (LinearLayout) findViewById(R.id.verification_layout);
        questionText = (TextView) findViewById(R.id.text_question);
        verifyInput = (EditText) findViewById(R.id.edit_go_in);
        cancelButton = findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        okButton = findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        
        answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The done action only closes the keyboard and is consumed; other actions fall
                // through.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(SecurityIssuesActivity.this.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.security_issues_back:
            case R.id.cancel_btn:
                onBackPressed();
                break;
            case R.id.save_btn:
                if (answerInput == null) {
                    break;
                }
                
                // An empty answer shows a toast and stays on the screen; otherwise the answer and
                // position are committed in two separate edits and the screen closes.
                if (TextUtils.isEmpty(answerInput.getText())) {
                    ToastUtil.showToast(this, getString(R.string.input_answer));
                } else {
                    settingsPrefs.edit().putString("security_issues_edit_content", answerInput.getText().toString()).commit();
                    settingsPrefs.edit().putInt("security_issues_spinner_position", selectedIssue).commit();
                    onBackPressed();
                }
                break;
            case R.id.ok_btn:
                // TextUtils.equals compares character by character, so the saved String matches
                // the Editable when their text is equal; a null saved answer does not match the
                // field's text.
                if (TextUtils.equals(savedAnswer, verifyInput.getText())) {
                    verificationLayout.setVisibility(View.VISIBLE);
                    verificationLayout.setLayoutAnimation(LayoutAnimations.getAnimationController());
                } else {
                    // A mismatch shakes the input instead of showing a message.
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.edit_shake);
                    verifyInput.startAnimation(anim);
                }
                break;
        }
    }
}
