/*
 * Starts ScreenLockService for any broadcast it receives; an exception from startService is caught
 * and printed and does not crash the receiver.
 */
package com.talmenix.zedge.wallpaper.maker.themes.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talmenix.zedge.wallpaper.maker.themes.service.ScreenLockService;

public class BootServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, ScreenLockService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
