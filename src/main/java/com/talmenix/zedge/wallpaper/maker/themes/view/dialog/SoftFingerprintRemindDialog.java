/*
 * Explains the soft fingerprint feature with a message built from a string resource formatted with
 * the given time and parsed as HTML. The reset button calls resetPwd and the OK button calls
 * savePwd on the callback, and each then dismisses.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

public class SoftFingerprintRemindDialog extends Dialog {
    private Context mContext;
    /**
     * The value formatted into soft_fingerprint_introduce_content, so its meaning follows that
     * string's placeholder.
     */
    private int time;
    private SoftFingerprintRemindDialogCallback callback;

    public SoftFingerprintRemindDialog(Context context, int time, SoftFingerprintRemindDialogCallback callback) {
        super(context, R.style.Transparent);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.mContext = context;
        this.time = time;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_soft_fingerprint_remind);
        TextView content = (TextView) findViewById(R.id.introduce_content);
        // getString formats time into the resource first, and Html.fromHtml then turns any markup
        // in the result into styled text.
        content.setText(Html.fromHtml(mContext.getString(R.string.soft_fingerprint_introduce_content, time)));
        findViewById(R.id.reset_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, and it is not null-checked, so both buttons
                // need a non-null callback.
                callback.resetPwd();
                dismiss();
            }
        });
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.savePwd();
                dismiss();
            }
        });

    }

    public interface SoftFingerprintRemindDialogCallback {
        void savePwd();

        void resetPwd();
    }
}
