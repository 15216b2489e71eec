package unnamed;

import android.os.Build;
import android.telephony.SignalStrength;

public class SignalUtils {

    /**
     * Signal bars from 0 (none) to 4 (great). Before API 23 the level comes from the GSM ASU value
     * (0-31, 99 = unknown), with the usual thresholds 2/5/8/12.
     */
    public static int getSignalLevel(SignalStrength signalStrength) {
        if (signalStrength == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            return signalStrength.getLevel();
        }
        int asu = signalStrength.getGsmSignalStrength();
        if (asu <= 2 || asu == 99) {
            return 0;
        } else if (asu >= 12) {
            return 4;
        } else if (asu >= 8) {
            return 3;
        } else if (asu >= 5) {
            return 2;
        }
        return 1;
    }
}
