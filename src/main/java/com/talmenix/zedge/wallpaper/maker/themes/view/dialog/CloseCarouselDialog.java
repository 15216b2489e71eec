/*
 * Asks the user to confirm a close action. The close button calls
 * CloseCarouselDialogCallback.Close and then dismisses, while cancel only dismisses. A callback
 * must be registered with setCloseCarouselCallback before close is tapped, because Close is called
 * without a null check.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talmenix.zedge.wallpaper.maker.themes.R;

public class CloseCarouselDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private CloseCarouselDialogCallback callback;
    private View btn_close_wallpaper;
    private View btn_cancel;

    public CloseCarouselDialog(Context context) {
        super(context, R.style.ProcessCleanDialog);
        mContext = context;
        // Clearing the window background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons match no case, so the dialog stays open.
        switch (v.getId()) {
            case R.id.btn_close_wallpaper:
                callback.Close();
                // falls through to dismiss
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_close_carousel);
        btn_close_wallpaper = findViewById(R.id.btn_close_wallpaper);
        btn_close_wallpaper.setOnClickListener(this);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
    }

    public void setCloseCarouselCallback(CloseCarouselDialogCallback callback) {
        this.callback = callback;
    }

    public interface CloseCarouselDialogCallback {
        void Close();
    }
}
