package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

/**
 * Keeps the screen state for the process. SCREEN_ON/SCREEN_OFF only reach receivers registered at
 * run time, so one receiver is registered on the application context when the instance is made,
 * and the state starts from PowerManager.
 */
public class ScreenStateManager {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    private static ScreenStateManager instance;

    private boolean screenOn;
    private ScreenStateListener listener;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                screenOn = true;
                if (listener != null) {
                    listener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                screenOn = false;
                if (listener != null) {
                    listener.onScreenOff();
                }
            }
        }
    };

    private ScreenStateManager(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            screenOn = Build.VERSION.SDK_INT >= 20 ? powerManager.isInteractive() : powerManager.isScreenOn();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenReceiver, filter);
    }

    public static synchronized ScreenStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenStateManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    /**
     * One listener at a time (ScreenLockService); null removes it.
     */
    public void setListener(ScreenStateListener listener) {
        this.listener = listener;
    }
}
