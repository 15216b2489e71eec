package unnamed;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface a LiveWallpaperPlayer draws on: a SurfaceView in the app's screens, or the holder of a
 * live wallpaper engine. It tells the player when the surface comes and goes, so the player can be
 * given its video before the surface exists.
 */
public class SurfaceDisplay implements SurfaceHolder.Callback {

    interface Listener {
        void onSurfaceReady(SurfaceHolder holder);

        void onSurfaceGone();
    }

    private final SurfaceHolder holder;
    private Listener listener;

    public SurfaceDisplay(SurfaceView view) {
        this(view.getHolder());
    }

    public SurfaceDisplay(SurfaceHolder holder) {
        this.holder = holder;
        holder.addCallback(this);
    }

    SurfaceHolder getHolder() {
        return holder;
    }

    boolean isReady() {
        return holder.getSurface() != null && holder.getSurface().isValid();
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSurfaceReady(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSurfaceGone();
        }
    }
}
