/*
 * Offers two actions for a wallpaper, set or edit, and reports the tap through a
 * CarouselPromptDialogCallback that must be registered with setCarouselPromptCallback before a
 * button is pressed. A constructor flag can hide the edit button, leaving only set. After either
 * callback the dialog closes.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talmenix.zedge.wallpaper.maker.themes.R;

public class CarouselPromptDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private CarouselPromptDialogCallback callback;
    private View btn_set_wallpaper;
    private View btn_edit_wallpaper;
    private boolean isGoneEdit = false;

    public CarouselPromptDialog(Context context, boolean isGoneEdit) {
        super(context, R.style.ProcessCleanDialog);
        mContext = context;
        this.isGoneEdit = isGoneEdit;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set_wallpaper:
                callback.set();
                break;
            case R.id.btn_edit_wallpaper:
                // The tapped edit button view itself is handed to the callback.
                callback.edit(btn_edit_wallpaper);
                break;
            default:
                // Any other id returns before dismiss, so the dialog stays open.
                return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_carousel_prompt);
        btn_edit_wallpaper = findViewById(R.id.btn_edit_wallpaper);
        btn_edit_wallpaper.setOnClickListener(this);
        btn_set_wallpaper = findViewById(R.id.btn_set_wallpaper);
        btn_set_wallpaper.setOnClickListener(this);
        // GONE rather than INVISIBLE, so the hidden button takes up no space in the layout.
        if (isGoneEdit) {
            btn_edit_wallpaper.setVisibility(View.GONE);
        }
    }

    public void setCarouselPromptCallback(CarouselPromptDialogCallback callback) {
        this.callback = callback;
    }

    public interface CarouselPromptDialogCallback {
        void set();

        void edit(View view);
    }
}
