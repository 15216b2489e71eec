package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

/**
 * The torch. From M on it is the camera2 torch mode of the first camera with a flash unit (needs
 * no open camera, but the CAMERA permission is asked for by the callers); before M a legacy Camera
 * is held open in FLASH_MODE_TORCH until closeLight.
 */
public class FlashlightManager {

    private static FlashlightManager instance;

    private final Context context;
    private boolean lightOn = false;
    private Camera legacyCamera;

    private FlashlightManager(Context context) {
        this.context = context;
    }

    public static synchronized FlashlightManager getInstance(Context context) {
        if (instance == null) {
            instance = new FlashlightManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isFlashlight() {
        return lightOn;
    }

    public void openLight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lightOn = setTorch(true);
        } else {
            try {
                if (legacyCamera == null) {
                    legacyCamera = Camera.open();
                }
                Camera.Parameters parameters = legacyCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                legacyCamera.setParameters(parameters);
                legacyCamera.startPreview();
                lightOn = true;
            } catch (Exception e) {
                e.printStackTrace();
                releaseLegacyCamera();
            }
        }
    }

    public void closeLight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTorch(false);
        } else {
            releaseLegacyCamera();
        }
        lightOn = false;
    }

    private void releaseLegacyCamera() {
        if (legacyCamera != null) {
            try {
                legacyCamera.stopPreview();
                legacyCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            legacyCamera = null;
        }
        lightOn = false;
    }

    /**
     * Returns whether the torch was switched; false when no camera has a flash or the camera
     * service refuses (e.g. the camera is in use).
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean setTorch(boolean on) {
        android.hardware.camera2.CameraManager cameraManager =
                (android.hardware.camera2.CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return false;
        }
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    cameraManager.setTorchMode(id, on);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
