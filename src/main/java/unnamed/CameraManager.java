package unnamed;

/**
 * A camera preview the unlock page holds while it shows (BasicCameraManager,
 * ExtendedCameraManager).
 */
public interface CameraManager {

    /**
     * Stops the preview and releases the camera.
     */
    void closeCamera();
}
