package unnamed;

/**
 * Posted by ScreenLockService when the screen goes off and the lock screen is put up.
 */
public class LockScreenEvent {
}
