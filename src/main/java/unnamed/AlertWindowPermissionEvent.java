package unnamed;

/**
 * Posted by Lock3dActivity.finish (at most once every 3 days) while the draw-over-apps permission
 * is missing. ScreenLockService answers it by opening AllowAlertWindowPermissionActivity.
 */
public class AlertWindowPermissionEvent {
}
