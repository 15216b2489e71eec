/*
 * Tests each way of unlocking and the screens that set them up. Lock-screen tests write the secret
 * directly into the setting or finger preferences, turn the screen on through LockScreenJobsTest's
 * helpers, and feed the lock key taps, drawn dots, finger holds or shadowed sensor results. Setup
 * tests tap through the drawer, the style chooser and the fingerprint pages, then read what
 * LockSettings and the finger preferences hold. Activities started for a result are built
 * separately, and their results are handed back with receiveResult. freshProcess must run before
 * each test so that no static lock instance from an earlier test remains.
 */
package com.talmenix.zedge.wallpaper.maker.themes;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.activity.FingerprintSettingActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.FingerprintSettingRealSoftActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.FingerprintSettingResultActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.GesturePasswordActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.LockPasswordActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.MainActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ScreenLockActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SelectPwdBtnStyleActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SelectPwdStyleActivity;
import com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.LionPatternView;
import com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.LionPwView2;
import com.talmenix.zedge.wallpaper.maker.themes.view.screenlock.PasswordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import unnamed.LockSettings;
import unnamed.SharedPrefsKeys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unlocking by PIN, pattern, security question and fingerprint; setting them. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Set again before every test by freshProcess.
     */
    private Application app;

    @Before
    public void freshProcess() throws Exception {
        // Reuses LockScreenJobsTest's reset of the static instances and its StandInHost.server
        // call through a throwaway instance.
        new LockScreenJobsTest().freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    private void storePin() {
        // type_string 1 is the PIN style that LockSettings.getPwdStyle reports after a PIN is set,
        // and 1234 is the PIN the lock compares against.
        SharedPrefsKeys.getSettingShared(app).edit().putInt("type_string", 1).putString("number_string", "1234").commit();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void keys(View pad, String digits) {
        int[] keys = {R.id.numlock_b0, R.id.numlock_b1, R.id.numlock_b2, R.id.numlock_b3, R.id.numlock_b4,
                R.id.numlock_b5, R.id.numlock_b6, R.id.numlock_b7, R.id.numlock_b8, R.id.numlock_b9};
        for (char digit : digits.toCharArray()) {
            // Maps each character to its key by digit - '0', so "2580" taps keys 2, 5, 8 and 0.
            // Any non-digit character indexes outside the array and throws.
            pad.findViewById(keys[digit - '0']).performClick();
        }
        // a wrong entry stays on the pad for a moment
        LockScreenJobsTest.idle(700);
    }

    /** A finger joining the dots of a 3x3 pattern pad (numbered 0-8 row by row). */
    static void draw(View pad, int... dots) {
        // The pad is treated as a centred square three cells wide. For a 300 × 450 view, cell =
        // 100, left = 0 and top = 75, so dot 5 (column 2, row 1) is touched at (250, 225).
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        float left = (pad.getWidth() - cell * 3) / 2;
        float top = (pad.getHeight() - cell * 3) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = left + cell * (dots[i] % 3) + cell / 2;
            float y = top + cell * (dots[i] / 3) + cell / 2;
            // The first dot gets a down event and each later dot a move 1 ms after it.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up coordinates are not used for a dot; only its time, just after the last move,
        // matters.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + dots.length, MotionEvent.ACTION_UP, 0, 0, 0));
        // The pad's verdict is only acted on after posted work has run.
        shadowOf(getMainLooper()).idle();
    }

    /** A finger held on the view; the soft fingerprint counts the wall-clock seconds. */
    static void hold(View view, long millis) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The sleep lets real time pass for the measured hold. The looper is then advanced by the
        // same amount so that work posted during the hold also runs. With millis 0, the down and
        // up are sent together.
        Thread.sleep(millis);
        LockScreenJobsTest.idle(millis);
        // The up event carries t + millis as its time, matching the hold's length.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Callers store a PIN or pattern first, so that the swipe shows the password page instead of
     * unlocking.
     */
    private ScreenLockActivity passwordPage() {
        ScreenLockActivity lock = (ScreenLockActivity) LockScreenJobsTest.screenOn(app);
        LockScreenJobsTest.swipeRight(lock.viewPager);
        assertEquals(0, lock.viewPager.getCurrentItem());
        return lock;
    }

    private static String prompt(View passwordView) {
        // Reads the password page's prompt line, where wrong-attempt and lockout messages appear.
        return ((TextView) passwordView.findViewById(R.id.lkv_pwd_prompt)).getText().toString();
    }

    @Test
    public void thePinEnteredOnThePasswordPageUnlocks() throws Exception {
        storePin();
        ScreenLockActivity lock = passwordPage();
        // Each correct PIN is expected to finish the lock and record exactly one unlock.
        keys(LockScreenJobsTest.find(lock.rootView, PasswordView.class), "1234");
        assertTrue(lock.isFinishing());
        assertEquals(1, LockScreenJobsTest.unlockTimes(app));
    }

    @Test
    public void wrongPinsUseUpTheAllowedAttemptsThenThePadLocksForAWhile() {
        storePin();
        ScreenLockActivity lock = passwordPage();
        PasswordView page = LockScreenJobsTest.find(lock.rootView, PasswordView.class);
        // After one wrong PIN, 2 attempts are left.
        keys(page, "1111");
        assertEquals(app.getString(R.string.lkv_wrong_attempts_left, 2), prompt(page));
        keys(page, "4321");
        keys(page, "1235");
        // The third wrong entry starts a lockout whose message is filled with 30, matching the
        // 30000 ms idle that ends it below.
        assertEquals(app.getString(R.string.lkv_too_many_attempts, 30), prompt(page));
        long t = SystemClock.uptimeMillis();
        LionPwView2 pad = LockScreenJobsTest.find(page, LionPwView2.class);
        // During the lockout the pad refuses a down event, so dispatchTouchEvent returns false.
        assertFalse(pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        // the right PIN entered without a touch (a keyboard, an accessibility click) doesn't unlock either
        keys(page, "1234");
        assertFalse(lock.isFinishing());
        // Once 30000 ms of looper time pass, the prompt returns to lkv_enter_password and the
        // right PIN unlocks.
        LockScreenJobsTest.idle(30000);
        assertEquals(app.getString(R.string.lkv_enter_password), prompt(page));
        keys(page, "1234");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void onlyTheStoredPatternUnlocks() {
        // type_string 2 selects a pattern, stored as comma-separated dot numbers: 0,1,2 is the top
        // row and 5 the right end of the middle row.
        SharedPrefsKeys.getSettingShared(app).edit().putInt("type_string", 2).putString("gesture_string", "0,1,2,5").commit();
        ScreenLockActivity lock = passwordPage();
        LionPatternView pad = LockScreenJobsTest.find(lock.rootView, LionPatternView.class);
        // The wrong pattern differs only in its last dot (4, the centre) and costs one attempt,
        // leaving 2 as shown in the PasswordView's prompt.
        draw(pad, 0, 1, 2, 4);
        assertEquals(app.getString(R.string.lkv_wrong_attempts_left, 2), prompt(LockScreenJobsTest.find(lock.rootView, PasswordView.class)));
        assertFalse(lock.isFinishing());
        draw(pad, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsAnsweredByTheSecurityQuestionExactly() {
        storePin();
        // Spinner position 2 makes the page show the security_issues_2 question, with Lisbon
        // stored as the answer.
        SharedPrefsKeys.getSettingShared(app).edit().putInt("security_issues_spinner_position", 2)
                .putString("security_issues_edit_content", "Lisbon").commit();
        ScreenLockActivity lock = passwordPage();
        lock.rootView.findViewById(R.id.lkv_pwd_forget).performClick();
        View question = lock.rootView.findViewById(R.id.question_layout);
        assertTrue(question.isShown());
        assertEquals(app.getString(R.string.security_issues_2), ((TextView) question.findViewById(R.id.text_question)).getText().toString());
        EditText answer = question.findViewById(R.id.edit_go_in);
        // The answer is compared case-sensitively: lowercase lisbon leaves the lock open, while
        // Lisbon finishes it.
        answer.setText("lisbon");
        question.findViewById(R.id.ok_btn).performClick();
        assertFalse(lock.isFinishing());
        answer.setText("Lisbon");
        question.findViewById(R.id.ok_btn).performClick();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aPinIsSetFromTheDrawerByEnteringItTwice() {
        StandInHost.server();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.password_setting_btn);
        Activity styles = StandInHost.follow(main);
        assertEquals(SelectPwdStyleActivity.class, styles.getClass());
        tap(styles, R.id.securtiy_number_item);
        // Choosing the number item starts LockPasswordActivity for a result. The intent is
        // captured and built as its own activity.
        Intent setPin = shadowOf(styles).getNextStartedActivityForResult().intent;
        Activity pin = Robolectric.buildActivity(LockPasswordActivity.class, setPin).setup().get();
        View pad = pin.findViewById(R.id.lpv_lock_password);
        // The PIN is entered twice, with done tapped after each entry. On the second match the
        // activity finishes with result code 1, and LockSettings holds 2580 with style 1.
        keys(pad, "2580");
        tap(pin, R.id.tv_lock_password_done);
        keys(pad, "2580");
        tap(pin, R.id.tv_lock_password_done);
        assertTrue(pin.isFinishing());
        assertEquals(1, shadowOf(pin).getResultCode());
        assertEquals("2580", LockSettings.getNumberPwd(app));
        assertEquals(1, LockSettings.getPwdStyle(app));

        // Result 1 is handed back to the style page for the same intent it started, which must
        // mark the number style selected.
        shadowOf(styles).receiveResult(setPin, 1, null);
        assertEquals(View.VISIBLE, styles.findViewById(R.id.img_number_select).getVisibility());
        // no security question yet: the page offers to set one
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void changingThePinAsksForTheCurrentOneAndAMismatchStartsAgain() {
        // With a PIN already stored, the drawer button leads straight to the PIN page, which first
        // asks for the current PIN.
        storePin();
        StandInHost.server();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.password_setting_btn);
        Activity pin = StandInHost.follow(main);
        TextView prompt = pin.findViewById(R.id.tv_lock_password_prompt);
        View pad = pin.findViewById(R.id.lpv_lock_password);
        assertEquals(app.getString(R.string.lock_core_pin_enter_current), prompt.getText().toString());
        // A wrong current PIN shows lock_core_pin_wrong and lets the user try again; the right one
        // moves on to entering a new PIN.
        keys(pad, "4321");
        assertEquals(app.getString(R.string.lock_core_pin_wrong), prompt.getText().toString());
        keys(pad, "1234");
        assertEquals(app.getString(R.string.lock_core_pin_enter_new), prompt.getText().toString());
        keys(pad, "5678");
        tap(pin, R.id.tv_lock_password_done);
        // The confirmation 5679 differs from the first entry 5678, so the mismatch prompt appears
        // and the page stays open.
        keys(pad, "5679");
        tap(pin, R.id.tv_lock_password_done);
        assertEquals(app.getString(R.string.lock_core_pin_mismatch), prompt.getText().toString());
        assertFalse(pin.isFinishing());
        // After a mismatch, both the new PIN and its confirmation are entered again from the
        // start.
        keys(pad, "5678");
        tap(pin, R.id.tv_lock_password_done);
        keys(pad, "5678");
        tap(pin, R.id.tv_lock_password_done);
        assertEquals("5678", LockSettings.getNumberPwd(app));
    }

    @Test
    public void aPatternIsSetWhenDrawnTheSameTwiceAndTakesTheChosenButtonStyle() {
        StandInHost.server();
        Activity styles = Robolectric.buildActivity(SelectPwdStyleActivity.class).setup().get();
        tap(styles, R.id.security_pattern_item);
        // The pattern page is started for a result and built from the captured intent.
        Intent setPattern = shadowOf(styles).getNextStartedActivityForResult().intent;
        Activity gesture = Robolectric.buildActivity(GesturePasswordActivity.class, setPattern).setup().get();
        TextView prompt = gesture.findViewById(R.id.tv_gesture_password_prompt);
        View pad = gesture.findViewById(R.id.lpv_gesture_password);
        // Three dots are refused as too short, while the four-dot entry below is accepted as a
        // first drawing.
        draw(pad, 0, 1, 2);
        assertEquals(app.getString(R.string.lock_core_pattern_too_short), prompt.getText().toString());
        draw(pad, 0, 1, 2, 5);
        // A confirmation that ends on dot 4 instead of 5 shows the mismatch prompt.
        draw(pad, 0, 1, 2, 4);
        assertEquals(app.getString(R.string.lock_core_pattern_mismatch), prompt.getText().toString());
        // Two matching drawings set the pattern without any done tap: result code 2, "0,4,8,5"
        // stored and style 2.
        draw(pad, 0, 4, 8, 5);
        draw(pad, 0, 4, 8, 5);
        assertEquals(2, shadowOf(gesture).getResultCode());
        assertEquals("0,4,8,5", LockSettings.getGesturePwd(app));
        assertEquals(2, LockSettings.getPwdStyle(app));

        // Result 2 is handed back before rl_select_style is tapped; that tap must lead to
        // SelectPwdBtnStyleActivity.
        shadowOf(styles).receiveResult(setPattern, 2, null);
        tap(styles, R.id.rl_select_style);
        Activity buttons = StandInHost.follow(styles);
        assertEquals(SelectPwdBtnStyleActivity.class, buttons.getClass());
        GridView grid = buttons.findViewById(R.id.style_gridview);
        // The grid's adapter appears later, so the test waits for it for up to 5000 ms.
        assertTrue(StandInHost.waitFor(() -> grid.getAdapter() != null, 5000));
        // Clicking position 3 (id 3) must store the button type asserted next.
        grid.performItemClick(null, 3, 3);
        assertEquals("zedge.live.wallpaper.unlock_type_pattern1", LockSettings.getGestureBtnType(app));
    }

    @Test
    public void aSoftFingerprintIsSetByHoldingTwiceAndUnlocksWithTheSameHold() throws Exception {
        storePin();
        StandInHost.server();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.enable_fingerprint_settings);
        Activity kinds = StandInHost.follow(main);
        assertEquals(FingerprintSettingRealSoftActivity.class, kinds.getClass());
        tap(kinds, R.id.soft_fingerprint_btn);
        Activity setting = StandInHost.follow(kinds);
        assertEquals(FingerprintSettingActivity.class, setting.getClass());
        // Two holds of 2100 ms record and confirm the soft fingerprint. The stored value is 2, so
        // only whole seconds are kept.
        hold(setting.findViewById(R.id.reverse_time_img), 2100);
        hold(setting.findViewById(R.id.reverse_time_img), 2100);
        // The confirmation dialog's OK, followed by 5000 ms of looper time, leads to
        // FingerprintSettingResultActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        LockScreenJobsTest.idle(5000);
        assertEquals(FingerprintSettingResultActivity.class, StandInHost.follow(setting).getClass());
        assertEquals(2, SharedPrefsKeys.getFingerEnableShared(app).getInt("fingerprint_password", -1));
        // Soft type 1 is stored, and the lock screen uses it to show the soft fingerprint pad.
        assertEquals(1, SharedPrefsKeys.getFingerEnableShared(app).getInt("fingerprint_settings_real_soft_type", 3));

        ScreenLockActivity lock = (ScreenLockActivity) LockScreenJobsTest.screenOn(app);
        lock.screenLockView.findViewById(R.id.rl_fingerprint).performClick();
        // A 2100 ms hold matches the stored 2 seconds and unlocks once another 1000 ms of looper
        // time have passed.
        hold(lock.rootView.findViewById(R.id.soft_fingerprint_layout).findViewById(R.id.reverse_time_img), 2100);
        LockScreenJobsTest.idle(1000);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aFirstSoftFingerprintIsNotConfirmedByALongerHold() throws Exception {
        Activity setting = Robolectric.buildActivity(FingerprintSettingActivity.class).setup().get();
        // A first hold of 0 ms and a confirming hold of 5100 ms (0 and 5 whole seconds) don't
        // match. Setup fails and nothing is stored, so the -1 default is still read.
        hold(setting.findViewById(R.id.reverse_time_img), 0);
        hold(setting.findViewById(R.id.reverse_time_img), 5100);
        assertEquals(app.getString(R.string.fingerprint_fail), ((TextView) setting.findViewById(R.id.fingerprint_prompt_text)).getText().toString());
        assertEquals(-1, SharedPrefsKeys.getFingerEnableShared(app).getInt("fingerprint_password", -1));
    }

    @Test
    public void threeWrongSoftFingerprintHoldsTurnToThePassword() throws Exception {
        storePin();
        // A 2-second soft fingerprint is stored directly, with the toggle on and soft type 1, and
        // a PIN as a fallback.
        SharedPrefsKeys.getFingerEnableShared(app).edit().putBoolean("fingerprint_toggle_on", true)
                .putInt("fingerprint_settings_real_soft_type", 1).putInt("fingerprint_password", 2).commit();
        ScreenLockActivity lock = (ScreenLockActivity) LockScreenJobsTest.screenOn(app);
        lock.screenLockView.findViewById(R.id.rl_fingerprint).performClick();
        View soft = lock.rootView.findViewById(R.id.soft_fingerprint_layout);
        assertTrue(soft.isShown());
        // Three 0 ms holds never match 2 seconds. After the third and 600 ms of looper time, the
        // soft pad hides and the password layout shows without unlocking.
        for (int i = 0; i < 3; i++) {
            hold(soft.findViewById(R.id.reverse_time_img), 0);
        }
        LockScreenJobsTest.idle(600);
        assertFalse(lock.isFinishing());
        assertFalse(soft.isShown());
        assertTrue(lock.rootView.findViewById(R.id.password_layout).isShown());
    }

    private ShadowFingerprintManager fingerprintSensor() {
        // Declares the fingerprint feature, reports the hardware as present and enrolls one
        // fingerprint, so the real sensor path is available. The shadow is returned so that tests
        // can make authentications fail or succeed.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    @Test
    public void aRealFingerprintUnlocksAndEveryThirdMissTurnsToThePassword() {
        ShadowFingerprintManager sensor = fingerprintSensor();
        storePin();
        SharedPrefsKeys.getFingerEnableShared(app).edit().putBoolean("fingerprint_toggle_on", true)
                .putInt("fingerprint_settings_real_soft_type", 2).commit();
        ScreenLockActivity lock = (ScreenLockActivity) LockScreenJobsTest.screenOn(app);
        lock.screenLockView.findViewById(R.id.rl_fingerprint).performClick();
        View real = lock.rootView.findViewById(R.id.real_fingerprint_layout);
        assertTrue(real.isShown());
        // Two failures leave the real fingerprint layout showing; the third switches to the
        // password layout.
        sensor.authenticationFails();
        sensor.authenticationFails();
        shadowOf(getMainLooper()).idle();
        assertTrue(real.isShown());
        sensor.authenticationFails();
        shadowOf(getMainLooper()).idle();
        assertFalse(real.isShown());
        assertTrue(lock.rootView.findViewById(R.id.password_layout).isShown());
        // A success after that still unlocks, once 6000 ms of looper time have passed.
        sensor.authenticationSucceeds();
        LockScreenJobsTest.idle(6000);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void threeRealFingerprintMissesWithoutAPasswordTurnToTheSwipePage() {
        ShadowFingerprintManager sensor = fingerprintSensor();
        // No PIN is stored here, so three misses send the pager to page 0 instead of a password
        // layout.
        SharedPrefsKeys.getFingerEnableShared(app).edit().putBoolean("fingerprint_toggle_on", true)
                .putInt("fingerprint_settings_real_soft_type", 2).commit();
        ScreenLockActivity lock = (ScreenLockActivity) LockScreenJobsTest.screenOn(app);
        for (int i = 0; i < 3; i++) {
            sensor.authenticationFails();
        }
        shadowOf(getMainLooper()).idle();
        assertEquals(0, lock.viewPager.getCurrentItem());
    }

    @Test
    public void aRealFingerprintNeedsALockPasswordFirst() {
        fingerprintSensor();
        // The device keyguard is reported secure, and still the real fingerprint button shows the
        // dialog tagged dialog_help_text_keyguard, because no PIN is stored yet.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        Activity kinds = Robolectric.buildActivity(FingerprintSettingRealSoftActivity.class).setup().get();
        tap(kinds, R.id.real_fingerprint_btn);
        shadowOf(getMainLooper()).idle();
        DialogFragment needsPassword = (DialogFragment) kinds.getFragmentManager().findFragmentByTag("dialog_help_text_keyguard");
        assertNotNull(needsPassword);
        needsPassword.getDialog().findViewById(R.id.button_dialog_sl_confirm).performClick();
        Intent choose = shadowOf(kinds).getNextStartedActivityForResult().intent;
        // Confirming the dialog starts the style chooser for a result, with real_fingerprint set
        // to true.
        assertTrue(choose.getBooleanExtra("real_fingerprint", false));
        Activity styles = Robolectric.buildActivity(SelectPwdStyleActivity.class, choose).setup().get();
        tap(styles, R.id.securtiy_number_item);
        // storePin writes what the number page would have set, and result 1 is then handed back
        // for that page's start intent.
        storePin();
        shadowOf(styles).receiveResult(shadowOf(styles).getNextStartedActivityForResult().intent, 1, null);
        // Going back from the chooser once a PIN exists ends it with result 2. Handed to the
        // fingerprint page, that result turns the real fingerprint on: type 2 with the toggle set.
        styles.onBackPressed();
        assertEquals(2, shadowOf(styles).getResultCode());
        shadowOf(kinds).receiveResult(choose, 2, null);
        assertEquals(2, SharedPrefsKeys.getFingerEnableShared(app).getInt("fingerprint_settings_real_soft_type", 3));
        assertTrue(SharedPrefsKeys.getFingerEnableShared(app).getBoolean("fingerprint_toggle_on", false));
    }
}
