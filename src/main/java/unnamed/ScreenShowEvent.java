package unnamed;

/**
 * Posted by ScreenLockService when the screen comes on. NotificationMonitorService answers it by
 * posting the current notifications, so a lock screen that registered meanwhile gets them.
 */
public class ScreenShowEvent {
}
