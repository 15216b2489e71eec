package unnamed;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The camera preview for devices where waiting for the surface callback alone does not bring the
 * preview up (older Samsung and Oppo releases): the camera is given by id and setupcamera opens it
 * right away, before the surface exists if need be; the preview then starts on the surface.
 */
public class ExtendedCameraManager extends BasicCameraManager {

    private static ExtendedCameraManager instance;

    private ExtendedCameraManager(Context context, SurfaceView surfaceView, int cameraId) {
        super(context, surfaceView, cameraId);
    }

    public static synchronized ExtendedCameraManager getInstance(Context context, SurfaceView surfaceView, int cameraId) {
        if (instance != null && (instance.surfaceView != surfaceView || instance.cameraId != cameraId)) {
            instance.closeCamera();
        }
        if (instance == null) {
            instance = new ExtendedCameraManager(context, surfaceView, cameraId);
        }
        return instance;
    }

    public synchronized void setupcamera() {
        try {
            if (camera == null) {
                camera = android.hardware.Camera.open(cameraId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (surfaceView.getHolder().getSurface().isValid()) {
            startPreview(surfaceView.getHolder());
        }
    }

    @Override
    public void closeCamera() {
        super.closeCamera();
        synchronized (ExtendedCameraManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
