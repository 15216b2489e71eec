/*
 * Checks both settings screens, the security question, and the bright-screen and system-lock
 * actions. Outcomes are read from the setting preferences, from dialogs through Robolectric's
 * shadows, and from the next activity each screen starts. Choices are made in the newest dialog by
 * list index, and a following screen is reached by a click and then StandInHost.follow on the
 * current activity. The lock test also calls ScreenLockService's screen-off handler directly, to
 * see that no activity is started once lock is off.
 */
package com.talmenix.zedge.wallpaper.maker.themes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.activity.DeviceAdminPermissionActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.MainActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SecurityIssuesActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.Settings2Activity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SettingsActivity;
import com.talmenix.zedge.wallpaper.maker.themes.receiver.DeviceReceiver;
import com.talmenix.zedge.wallpaper.maker.themes.service.ScreenLockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.SharedPrefsKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two settings screens, About, the security question; the device admin from bright screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static void pick(int which) {
        // Clicks list item which in the most recently shown dialog; that dialog must be an
        // AlertDialog or the cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(which);
    }

    @Test
    public void settingsKeepTheirTogglesAndChoices() {
        MainActivity main = HomeTest.home().get();
        main.findViewById(R.id.settings_btn).performClick();
        Activity settings = StandInHost.follow(main);
        SharedPreferences prefs = SharedPrefsKeys.getSettingShared(settings);
        settings.findViewById(R.id.notification_btn).performClick();
        settings.findViewById(R.id.wallpaper_live_voice_btn).performClick();
        // Each toggle turns a preference that defaults to false into true.
        assertTrue(prefs.getBoolean("main_setting_hide_notification", false));
        assertTrue(prefs.getBoolean("wallpaper_live_voice", false));
        settings.findViewById(R.id.setting_white_layout).performClick();
        Activity more = StandInHost.follow(settings);
        more.findViewById(R.id.vibration_btn).performClick();
        more.findViewById(R.id.date_btn).performClick();
        // Index 1 of the date dialog is stored as 1; index 2 of the attempts dialog is stored as
        // 2.
        pick(1);
        more.findViewById(R.id.error_number_btn).performClick();
        pick(2);
        assertTrue(prefs.getBoolean("main_setting_unlock_vibration", false));
        assertEquals(1, prefs.getInt("main_setting_date_format", 0));
        assertEquals(2, prefs.getInt("main_setting_attempt_number", 0));
        // A freshly set-up screen must show those stored indexes as the 24-hour format and 10
        // attempts.
        Activity reopened = Robolectric.buildActivity(Settings2Activity.class).setup().get();
        assertEquals(more.getString(R.string.time_format_24), ((TextView) reopened.findViewById(R.id.text_date_format)).getText().toString());
        assertEquals(more.getString(R.string.attempt_10), ((TextView) reopened.findViewById(R.id.text_attempt)).getText().toString());
        more.findViewById(R.id.rl_about).performClick();
        // About must show the version text formatted with "1.0".
        assertTrue(StandInHost.visibleTexts(StandInHost.follow(more)).contains(more.getString(R.string.shell_about_version, "1.0")));
        more.findViewById(R.id.security_issues_btn).performClick();
        assertEquals(SecurityIssuesActivity.class, StandInHost.follow(more).getClass());
    }

    @Test
    public void lockGoesOffOnlyWhenConfirmedAndThenTheScreenGoesOffUnlocked() {
        Activity more = Robolectric.buildActivity(Settings2Activity.class).setup().get();
        SharedPreferences prefs = SharedPrefsKeys.getSettingShared(more);
        more.findViewById(R.id.lock_on_btn).performClick();
        // Cancelling the confirm dialog must keep lock on. The main looper is idled so posted work
        // finishes before the preference is read, and the default true also counts a missing key
        // as on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("main_setting_lock_on", true));
        more.findViewById(R.id.lock_on_btn).performClick();
        // Confirming turns lock off, stored as false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("main_setting_lock_on", true));
        ScreenLockService service = Robolectric.buildService(ScreenLockService.class).create().get();
        // With lock off, the screen-off handler must start no activity.
        service.onScreenOff();
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void securityAnswerIsRequiredAndThenGuardsTheQuestion() {
        Activity issues = Robolectric.buildActivity(SecurityIssuesActivity.class).setup().get();
        // Saving with an empty answer stores nothing, so the key stays absent; with "Rex" the save
        // finishes the screen.
        issues.findViewById(R.id.save_btn).performClick();
        assertNull(SharedPrefsKeys.getSettingShared(issues).getString("security_issues_edit_content", null));
        ((EditText) issues.findViewById(R.id.answer_edit)).setText("Rex");
        issues.findViewById(R.id.save_btn).performClick();
        assertTrue(issues.isFinishing());

        Activity again = Robolectric.buildActivity(SecurityIssuesActivity.class).setup().get();
        // Once an answer is saved, verification_layout stays hidden until the answer is given.
        // "Max" keeps it gone; "Rex" shows it.
        assertEquals(View.GONE, again.findViewById(R.id.verification_layout).getVisibility());
        ((EditText) again.findViewById(R.id.edit_go_in)).setText("Max");
        again.findViewById(R.id.ok_btn).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.verification_layout).getVisibility());
        ((EditText) again.findViewById(R.id.edit_go_in)).setText("Rex");
        again.findViewById(R.id.ok_btn).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.verification_layout).getVisibility());
    }

    @Test
    public void brightScreenAsksForDeviceAdminFirst() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.bright_screen_btn).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        // Confirming the guide dialog must set main_setting_bright_screen within the wait limit
        // and open DeviceAdminPermissionActivity.
        guide.findViewById(R.id.btn_permission_guide_ok).performClick();
        assertTrue(StandInHost.waitFor(() -> SharedPrefsKeys.getSettingShared(settings).getBoolean("main_setting_bright_screen", false), 5000));
        Activity trampoline = StandInHost.follow(settings);
        assertEquals(DeviceAdminPermissionActivity.class, trampoline.getClass());
        // The admin request comes from that activity, not from settings. It carries
        // ACTION_ADD_DEVICE_ADMIN with DeviceReceiver as the admin component, and settings has no
        // further activity queued.
        Intent prompt = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, prompt.getAction());
        assertNull(shadowOf(settings).getNextStartedActivity());
        ComponentName admin = prompt.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(DeviceReceiver.class.getName(), admin.getClassName());
    }

    @Test
    public void cancelSystemLockShowsOnlyOverASecureKeyguard() {
        Activity plain = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With the default, non-secure keyguard, the cancel button is hidden.
        assertEquals(View.GONE, plain.findViewById(R.id.close_system_screen).getVisibility());
        KeyguardManager keyguard = (KeyguardManager) plain.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard is made secure before a second activity is built, since the first one's
        // visibility was already checked. On the new screen, the button shows and opens
        // ACTION_SET_NEW_PASSWORD.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.close_system_screen).performClick();
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(settings).getNextStartedActivity().getAction());
    }
}
