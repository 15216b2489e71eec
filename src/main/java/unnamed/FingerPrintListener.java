package unnamed;

import android.app.Activity;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * Listens for a real fingerprint on a lock screen: startFingerPrintListen starts one
 * authentication (restarting a running one), stopsFingerPrintListen cancels it. Nothing happens
 * below M or without an enrolled fingerprint.
 */
public class FingerPrintListener {

    private final FingerprintManagerCompat fingerprintManager;
    private CancellationSignal cancellationSignal;

    public FingerPrintListener(Activity activity) {
        fingerprintManager = FingerprintManagerCompat.from(activity.getApplicationContext());
    }

    public void startFingerPrintListen(Activity activity, FingerprintManagerCompat.AuthenticationCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null || activity.isFinishing()) {
            return;
        }
        try {
            if (!fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
                return;
            }
            stopsFingerPrintListen();
            cancellationSignal = new CancellationSignal();
            fingerprintManager.authenticate(null, 0, cancellationSignal, callback, null);
        } catch (SecurityException e) {
            // USE_FINGERPRINT not granted
            e.printStackTrace();
        }
    }

    public void stopsFingerPrintListen() {
        if (cancellationSignal != null) {
            if (!cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
            }
            cancellationSignal = null;
        }
    }
}
