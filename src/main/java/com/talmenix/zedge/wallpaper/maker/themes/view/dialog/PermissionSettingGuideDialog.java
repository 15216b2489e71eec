/*
 * Shows a message chosen by resource id in a title-less layout with OK and cancel buttons, and
 * reports the choice to an optional callback. OK goes through dismiss, which does not fire the
 * cancel listener, so only onOkClick runs. Every cancel route passes through the single
 * OnCancelListener.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

/**
 * Explains why a system permission is needed before the app sends the user to its settings
 * screen. OK dismisses and calls onOkClick; the cancel button, back or a tap outside call
 * onCancel.
 */
public class PermissionSettingGuideDialog extends Dialog {

    public interface DialogCallback {
        void onOkClick();

        void onCancel();
    }

    private final int messageResId;
    private final DialogCallback callback;

    public PermissionSettingGuideDialog(Context context, int messageResId, DialogCallback callback) {
        super(context);
        this.messageResId = messageResId;
        this.callback = callback;
        // Registered in the constructor so that cancels from any source, including cancel() from
        // the button, reach onCancel.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (PermissionSettingGuideDialog.this.callback != null) {
                    PermissionSettingGuideDialog.this.callback.onCancel();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission_setting_guide);
        ((TextView) findViewById(R.id.tv_permission_guide_message)).setText(messageResId);
        findViewById(R.id.btn_permission_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onOkClick();
                }
            }
        });
        findViewById(R.id.btn_permission_guide_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs the listener set in the constructor, which calls onCancel.
                cancel();
            }
        });
    }
}
