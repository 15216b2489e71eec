package unnamed;

import java.io.Serializable;

/**
 * How the unlock (quit) interstitial is shown: delayMillis after the unlock.
 */
public class UnlockInterstitialSetting implements Serializable {
    public int delayMillis = 5500;
}
