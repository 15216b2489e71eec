/*
 * Shows one interstitial ad held on the application object, then finishes itself at once. On
 * resume it tries admobInterstitial first and only falls back to facebookInterstitial when the
 * first is null. Both references are then cleared and the activity finishes, so each stored ad is
 * shown through here at most once.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;

public class TestMF extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An exception from show is printed and swallowed, so the clearing and finish below still
        // run.
        if(WallpaperApplication.getInstance().admobInterstitial!=null){
            try{
                WallpaperApplication.getInstance().admobInterstitial.show();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else{
            if(WallpaperApplication.getInstance().facebookInterstitial!=null){
                try{

                    WallpaperApplication.getInstance().facebookInterstitial.show();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Both fields are cleared whichever one was shown, or even if show threw, so a later
        // launch shows nothing until new ads are stored.
        WallpaperApplication.getInstance().admobInterstitial = null;
        WallpaperApplication.getInstance().facebookInterstitial = null;
        TestMF.this.finish();
    }
}
