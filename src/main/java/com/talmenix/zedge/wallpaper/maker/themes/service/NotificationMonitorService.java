package com.talmenix.zedge.wallpaper.maker.themes.service;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import unnamed.DeleteAllEvent;
import unnamed.NotificationItem;
import unnamed.NotificationListEvent;
import unnamed.ScreenShowEvent;
import unnamed.SharedPrefsKeys;

/**
 * Feeds the lock screen's notification list. Once the user grants notification access, the system
 * binds it; on connect, on every posted or removed notification, and when the screen comes on
 * (ScreenShowEvent) it posts a NotificationListEvent with the clearable notifications of other apps
 * (none while the setting "main_setting_hide_notification" is on). "Delete all" on the lock screen
 * (DeleteAllEvent) clears them in the system too.
 */
public class NotificationMonitorService extends NotificationListenerService {

    /**
     * Type of an item that is a system notification (1 is an ad, 3 the enable-access tip, 4 the
     * "no message" placeholder).
     */
    public static final int TYPE_NOTIFICATION = 2;

    private static NotificationMonitorService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        postNotifications();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        postNotifications();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        postNotifications();
    }

    public void onEvent(ScreenShowEvent event) {
        postNotifications();
    }

    public void onEvent(DeleteAllEvent event) {
        try {
            cancelAllNotifications();
        } catch (Exception e) {
            // not connected to the system yet
            e.printStackTrace();
        }
    }

    /**
     * Clears one notification the user removed from the lock screen list.
     */
    public static void cancel(NotificationItem item) {
        StatusBarNotification sbn = item.statusBarNotification;
        if (instance == null || sbn == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                instance.cancelNotification(sbn.getKey());
            } else {
                instance.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postNotifications() {
        List<NotificationItem> items = new ArrayList<NotificationItem>();
        StatusBarNotification[] active = null;
        try {
            active = getActiveNotifications();
        } catch (Exception e) {
            // not connected to the system yet
            e.printStackTrace();
        }
        boolean hidden = SharedPrefsKeys.getSettingShared(this).getBoolean("main_setting_hide_notification", false);
        if (active != null && !hidden) {
            for (StatusBarNotification sbn : active) {
                if (!sbn.isClearable() || getPackageName().equals(sbn.getPackageName())) {
                    continue;
                }
                items.add(toItem(sbn));
            }
        }
        EventBus.getDefault().post(new NotificationListEvent(items));
    }

    private static NotificationItem toItem(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        NotificationItem item = new NotificationItem();
        item.notificationType = TYPE_NOTIFICATION;
        item.statusBarNotification = sbn;
        item.packageName = sbn.getPackageName();
        item.tag = sbn.getTag();
        item.ongoing = sbn.isOngoing();
        item.pendingIntent = notification.contentIntent;
        if (Build.VERSION.SDK_INT >= 20) {
            item.key = sbn.getKey();
        }
        if (extras != null) {
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
            item.titleText = title == null ? null : title.toString();
            item.contentText = text == null ? null : text.toString();
            Object largeIcon = extras.get(Notification.EXTRA_LARGE_ICON);
            if (largeIcon instanceof Bitmap) {
                item.icon = (Bitmap) largeIcon;
            }
        }
        return item;
    }
}
