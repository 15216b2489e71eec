package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Front-camera preview into the unlock page's SurfaceView, with android.hardware.Camera. The
 * preview starts as soon as the surface exists (at once, or from surfaceCreated) and stops when the
 * surface goes or closeCamera is called. One instance at a time: asking for another surface closes
 * the previous one.
 */
public class BasicCameraManager implements CameraManager, SurfaceHolder.Callback {

    private static BasicCameraManager instance;

    protected final Context context;
    protected final SurfaceView surfaceView;
    protected final int cameraId;
    protected Camera camera;

    protected BasicCameraManager(Context context, SurfaceView surfaceView, int cameraId) {
        this.context = context.getApplicationContext();
        this.surfaceView = surfaceView;
        this.cameraId = cameraId;
        surfaceView.getHolder().addCallback(this);
    }

    public static synchronized BasicCameraManager getInstance(Context context, SurfaceView surfaceView) {
        if (instance != null && instance.surfaceView != surfaceView) {
            instance.closeCamera();
        }
        if (instance == null) {
            instance = new BasicCameraManager(context, surfaceView, findFrontCamera());
            if (surfaceView.getHolder().getSurface().isValid()) {
                instance.startPreview(surfaceView.getHolder());
            }
        }
        return instance;
    }

    /**
     * Id of the first front-facing camera, or 0 when there is none.
     */
    protected static int findFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Opens the camera if needed and shows it in portrait. A camera that can't be opened (in use,
     * no permission) leaves no preview.
     */
    protected synchronized void startPreview(SurfaceHolder holder) {
        try {
            if (camera == null) {
                camera = Camera.open(cameraId);
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    protected synchronized void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The running preview follows the surface; a size change needs no restart.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void closeCamera() {
        surfaceView.getHolder().removeCallback(this);
        releaseCamera();
        synchronized (BasicCameraManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
