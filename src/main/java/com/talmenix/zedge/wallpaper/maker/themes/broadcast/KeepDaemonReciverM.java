/*
 * A receiver whose constructor and onReceive are both empty, so every broadcast it gets is
 * ignored.
 */
package com.talmenix.zedge.wallpaper.maker.themes.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KeepDaemonReciverM extends BroadcastReceiver {

    public KeepDaemonReciverM() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
