/*
 * Both checks go through a compat object that is null without a context or below API level 23 (M),
 * so those cases report false.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

/**
 * The system fingerprint API (through the support library's FingerprintManagerCompat, M and up).
 */
public class NativeFingerprintManager extends FingerprintManager {

    public NativeFingerprintManager(Context context) {
        super(context);
    }

    private FingerprintManagerCompat compat() {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return FingerprintManagerCompat.from(context);
    }

    @Override
    public boolean isHardwareDetected() {
        FingerprintManagerCompat compat = compat();
        try {
            return compat != null && compat.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public boolean isFingerprintAuthAvailable() {
        FingerprintManagerCompat compat = compat();
        try {
            // Besides enrolled fingerprints, the inherited osKeyguardSecure must be set.
            return compat != null && compat.isHardwareDetected() && compat.hasEnrolledFingerprints()
                    && osKeyguardSecure;
        } catch (SecurityException e) {
            return false;
        }
    }
}
