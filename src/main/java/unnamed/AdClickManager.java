package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;

/**
 * After an ad has been clicked (its click-block setting enabled), covers the screen with an
 * invisible view that takes all touches for the setting's delay, so a second, accidental click on
 * the ad cannot follow. The view is a system overlay, as the lock screen is, and is skipped when
 * the app may not draw overlays.
 */
public class AdClickManager {
    private static AdClickManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View blockView;

    private final Runnable removeTask = new Runnable() {
        @Override
        public void run() {
            removeBlockView();
        }
    };

    public static synchronized AdClickManager getInstance() {
        if (instance == null) {
            instance = new AdClickManager();
        }
        return instance;
    }

    /** Blocks touches for delay milliseconds; a new call restarts the time. */
    public void showAdClickView(final long delay) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = WallpaperApplication.getInstance();
                if (context == null || delay <= 0) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
                    return;
                }
                if (blockView == null) {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                    : WindowManager.LayoutParams.TYPE_PHONE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.TRANSLUCENT);
                    View view = new View(context);
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, android.view.MotionEvent event) {
                            return true;
                        }
                    });
                    try {
                        windowManager.addView(view, params);
                        blockView = view;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                handler.removeCallbacks(removeTask);
                handler.postDelayed(removeTask, delay);
            }
        });
    }

    private void removeBlockView() {
        if (blockView == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) blockView.getContext().getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.removeView(blockView);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        blockView = null;
    }
}
