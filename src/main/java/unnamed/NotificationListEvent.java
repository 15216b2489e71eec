package unnamed;

import java.util.List;

/**
 * Posted by NotificationMonitorService with the notifications to show on the lock screen. The 2D
 * lock screen reads the list as notificationList and the 3D one as notifications: both name the
 * same list.
 */
public class NotificationListEvent {
    public final List<NotificationItem> notificationList;
    public final List<NotificationItem> notifications;

    public NotificationListEvent(List<NotificationItem> notificationList) {
        this.notificationList = notificationList;
        this.notifications = notificationList;
    }
}
