/*
 * Offers Facebook and WhatsApp sharing in an untitled DialogFragment and reports the pick to a
 * ShareBtnClickListener set through setOnShareBtnClickListener. The WhatsApp option is hidden when
 * WallpaperUtils.isAppInstalled reports the com.whatsapp package as missing. Choosing an option
 * only notifies the listener; the dialog closes only through the cancel text.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.WallpaperUtils;

public class ShareDialog extends DialogFragment implements View.OnClickListener {

    private ShareBtnClickListener onClickListener;

    public interface ShareBtnClickListener {
        void onWhatsAppClick();
        void onFacebookClick();
    }

    public ShareDialog() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Called in onCreateView, before the view is attached, so the dialog window is built
        // without a title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches do not close the dialog, so dismissal goes through the cancel text or
        // the back key.
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.dialog_share, container, false);

        RelativeLayout optionFacebook =
                (RelativeLayout) view.findViewById(R.id.rl_option_facebook_share_dialog);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel_share_dialog);
        RelativeLayout optionWhatsApp =
                (RelativeLayout) view.findViewById(R.id.rl_option_whats_app_share_dialog);

        optionWhatsApp.setOnClickListener(this);
        optionFacebook.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Hiding with GONE removes the row from layout, so the remaining options close the gap.
        if (!WallpaperUtils.isAppInstalled(getActivity(), "com.whatsapp")) {
            optionWhatsApp.setVisibility(View.GONE);
        }

        return view;
    }

    public void setOnShareBtnClickListener(ShareBtnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_option_facebook_share_dialog:
                if (onClickListener != null) {
                    // The dialog stays open after this callback; the listener must dismiss it if
                    // needed.
                    onClickListener.onFacebookClick();
                }
                break;
            case R.id.rl_option_whats_app_share_dialog:
                if (onClickListener != null) {
                    onClickListener.onWhatsAppClick();
                }
                break;
            case R.id.tv_cancel_share_dialog:
                dismiss();
                break;
            default: break;
        }
    }
}
