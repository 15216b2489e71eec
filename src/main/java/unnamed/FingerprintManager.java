package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

/**
 * A source of fingerprint authentication, handed out by FingerprintHelper under a tag. The app
 * lock counts as the "keyguard" a fingerprint unlock needs (isKeyguardOn); the system keyguard
 * state is read by checkOSKeyGuardState, since the system only authenticates fingerprints while
 * its own lock screen is secure.
 */
public abstract class FingerprintManager {

    protected Context context;
    protected boolean osKeyguardSecure = false;

    protected FingerprintManager(Context context) {
        this.context = context;
    }

    /**
     * Binds the manager to the app context; call it before the checks (SplashActivity and the
     * fingerprint settings do).
     */
    public void setupFPApi(Activity activity) {
        context = activity.getApplicationContext();
        checkOSKeyGuardState(activity);
    }

    /**
     * Re-reads whether the system lock screen is secure.
     */
    public void checkOSKeyGuardState(Context context) {
        this.context = context.getApplicationContext();
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        osKeyguardSecure = keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    /**
     * True when the app lock has a PIN or a pattern (type_string 1 or 2).
     */
    public boolean isKeyguardOn(Context context) {
        return LockSettings.getPwdStyle(context) != 3;
    }

    public abstract boolean isHardwareDetected();

    /**
     * A sensor, at least one enrolled fingerprint and a secure system lock screen.
     */
    public abstract boolean isFingerprintAuthAvailable();

    /**
     * 0 for a user who can't use a real fingerprint (no sensor or before M, the "is_stupid_man" mark
     * MainActivity sets), 1 otherwise.
     */
    public static int checkUserTag(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || SharedPrefsKeys.getFingerEnableShared(context).getBoolean("is_stupid_man", false)) {
            return 0;
        }
        return 1;
    }
}
