package unnamed;

/**
 * Posted by the lock screen's "delete all". NotificationMonitorService answers it by cancelling
 * every clearable notification.
 */
public class DeleteAllEvent {
}
