/*
 * Empty screen that stays open until a FinishEvent is posted on the EventBus, then finishes on the
 * main thread. It registers in onCreate and unregisters in onDestroy, so each instance listens
 * only while it exists.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import de.greenrobot.event.EventBus;
import unnamed.FinishEvent;

public class BlankActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blank2);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    public void onEventMainThread(FinishEvent event) {
        finish();
    }
}
