package com.talmenix.zedge.wallpaper.maker.themes.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talmenix.zedge.wallpaper.maker.themes.R;

/**
 * A layer in the custom 3D editor's strip: its image with a delete (or change) button, and its
 * name. The button sits three parents below this view, which the editor relies on to find the
 * layer of a pressed button.
 */
public class Custom3dHeaderLayerView extends FrameLayout {
    private final ImageView image;
    private final ImageView deleteButton;
    private final TextView label;

    public Custom3dHeaderLayerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_custom3d_header_layer, this, true);
        image = (ImageView) findViewById(R.id.iv_layer_image);
        deleteButton = (ImageView) findViewById(R.id.iv_layer_delete);
        label = (TextView) findViewById(R.id.tv_layer_name);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setTextSelectState(boolean selected) {
        label.setTextColor(getResources().getColor(selected ? R.color.layer_label_selected : R.color.layer_label_normal));
    }

    public void setImgResource(String path) {
        Glide.with(getContext()).load(path).apply(new RequestOptions().centerCrop().dontAnimate()).into(image);
    }

    public void setDeleteIcon(int resId) {
        deleteButton.setImageResource(resId);
    }

    public void setDeleteOnClickListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }
}
