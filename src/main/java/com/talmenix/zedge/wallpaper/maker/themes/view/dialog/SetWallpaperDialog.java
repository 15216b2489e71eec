/*
 * Offers three wallpaper targets (home screen, lock screen, or both) and reports the choice to a
 * SetWallpaperDialogCallback. Each option view shares this class's onClick, which picks the
 * callback method by view id and then dismisses; a back press reports onDissmiss instead.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talmenix.zedge.wallpaper.maker.themes.R;

public class SetWallpaperDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private SetWallpaperDialogCallback callback;
    private View main_screen;
    private View lock_screen;
    private View main_lock_screen;

    public SetWallpaperDialog(Context context, SetWallpaperDialogCallback callback) {
        super(context, R.style.ProcessCleanDialog);
        this.mContext = context;
        this.callback = callback;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onBackPressed() {
        // super closes the dialog first; callback is then told it was dismissed without a choice.
        super.onBackPressed();
        if (null != callback) {
            callback.onDissmiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Unlike onBackPressed, these cases call callback without a null check, so a click needs a
        // non-null callback.
        switch (v.getId()) {
            case R.id.main_screen:
                callback.onMainScreen();
                break;
            case R.id.lock_screen:
                callback.onLockScreen();
                break;
            case R.id.main_lock_screen:
                callback.onMainLockScreen();
                break;
            default:
                // An unknown id returns early, so the dialog stays open.
                return;
        }
        // Runs after the callback, so the callback sees the dialog still showing.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_set_wallpaper);
        main_screen = findViewById(R.id.main_screen);
        main_screen.setOnClickListener(this);
        lock_screen = findViewById(R.id.lock_screen);
        lock_screen.setOnClickListener(this);
        main_lock_screen = findViewById(R.id.main_lock_screen);
        main_lock_screen.setOnClickListener(this);
    }

    public interface SetWallpaperDialogCallback {
        void onMainScreen();

        void onLockScreen();

        void onMainLockScreen();

        void onDissmiss();
    }
}
