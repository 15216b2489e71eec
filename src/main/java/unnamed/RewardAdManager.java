package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * The rewarded video behind the "unlock for free" button of the preview screens. Neither ad SDK of
 * this build (the stand-ins in stubs/) has a rewarded-video format, so a request gets no fill and
 * showAd() answers false: the caller keeps its unlock overlay, as it does on a device with no fill.
 */
public class RewardAdManager {
    private static final String TAG = "RewardAdManager";
    private static RewardAdManager instance;

    private final Context context;
    private boolean noFill = false;

    private RewardAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RewardAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new RewardAdManager(context);
        }
        return instance;
    }

    public void requestAd() {
        noFill = true;
        Log.i(TAG, "no rewarded video for " + context.getPackageName() + ": no fill");
    }

    /** Shows a loaded rewarded video; false when there is none to show. */
    public boolean showAd() {
        if (noFill) {
            Log.i(TAG, "no rewarded video to show");
        }
        return false;
    }
}
