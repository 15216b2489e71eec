package com.talmenix.zedge.wallpaper.maker.themes.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device administrator (policies in res/xml/device_admin.xml). DeviceInfo checks whether
 * it is active and asks the user to enable it; the system delivers the admin broadcasts here, and
 * the default handling of DeviceAdminReceiver is all the app needs.
 */
public class DeviceReceiver extends DeviceAdminReceiver {
}
