/*
 * Shows one 3D carousel entry full screen: the list and position extras pick a layer folder, which
 * a Scene3dRenderer draws inside the layout through initializeForView. Replace opens the
 * downloaded list and writes the picked wallpaper into this entry, swapping places when the pick
 * is already elsewhere in the list. Delete removes the entry after a confirmation. Both store the
 * list without its trailing cell and then finish.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.List;

import unnamed.DisplayUtils;
import unnamed.PhotoItem;
import unnamed.Scene3dRenderer;
import unnamed.SharedPrefsKeys;
import unnamed.ToastUtil;
import unnamed.TridimenFileHelper;
import unnamed.WallpaperUtils;

/**
 * Preview of a 3D carousel entry (compressQuality 104), chosen from the list and position extras,
 * with replace and delete as in CarouselReplaceActivity. The list ends with the carousel screen's
 * extra cell, which is dropped before the list is stored under "wallpaper_carousel_data".
 */
public class CarouselThridimenPreviewActivity extends BaseActivityFor3D implements View.OnClickListener {
    /**
     * Arrives with the carousel screen's extra cell as its last element; the swap loop and the
     * stored copy both leave out that last index.
     */
    private List<PhotoItem> carouselItems;
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_carousel_thridimen_preview);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.replace_btn).setOnClickListener(this);

        carouselItems = (List<PhotoItem>) getIntent().getSerializableExtra("CarouselAdapterListInfo");
        currentPosition = getIntent().getIntExtra("CarouselAdapterPosition", 0);
        // A missing list or an out-of-range position closes the page before anything reads from
        // the list.
        if (carouselItems == null || currentPosition < 0 || currentPosition >= carouselItems.size()) {
            finish();
            return;
        }
        String layerFolder = carouselItems.get(currentPosition).getPath();
        // The preview scene is built for the full screen height.
        int previewHeight = DisplayUtils.getScreenHeight(this);
        Scene3dRenderer renderer = new Scene3dRenderer(this,
                TridimenFileHelper.creatTridimenFromRegularResourceForPreview(layerFolder, this, previewHeight));
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_3d_preview);
        // initializeForView, not initialize, so the GL view only fills fl_3d_preview and the back,
        // replace and delete controls of the layout stay in place.
        container.addView(initializeForView(renderer), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 / result 12: the picked wallpaper takes this entry's place, or swaps places
        // with it when it is in the carousel already.
        if (requestCode == 11 && resultCode == 12 && data != null) {
            PhotoItem picked = (PhotoItem) data.getSerializableExtra("carouselReplaceInfo");
            // Stops before the trailing cell. Example: [A, B, C, extra] at position 0 with C
            // picked: index 2 matches and takes A, then index 0 becomes C, giving [C, B, A,
            // extra]; a pick that is not in the list simply replaces A.
            for (int i = 0; i < carouselItems.size() - 1; i++) {
                if (i != currentPosition && carouselItems.get(i).getPath().equals(picked.getPath())) {
                    carouselItems.set(i, carouselItems.get(currentPosition));
                }
            }
            carouselItems.set(currentPosition, picked);
            saveList();
            finish();
        }
    }

    /** Stores the list without the trailing cell of the carousel screen. */
    private void saveList() {
        // subList is a view used only for serializing. With only the extra cell left it is empty
        // and null is written, which SharedPreferences treats as removing the key.
        List<PhotoItem> stored = carouselItems.subList(0, carouselItems.size() - 1);
        SharedPrefsKeys.getWallpaperShared(this).edit().putString("wallpaper_carousel_data",
                stored.isEmpty() ? null : new Gson().toJson(stored)).commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.replace_btn:
                Intent intent = new Intent(this, HasDownloadedActivity.class);
                intent.putExtra("from", "WallpaperCarouselReplace");
                // The pick comes back in onActivityResult, which only acts on request code 11 with
                // result 12.
                startActivityForResult(intent, 11);
                break;
            case R.id.delete_btn:
                // The 3D wallpaper in use cannot be deleted from the carousel.
                if ("3d_type".equals(WallpaperUtils.getWallpaperType(this))
                        && carouselItems.get(currentPosition).getPath().equals(WallpaperUtils.get3dWallpaperPath(this))) {
                    ToastUtil.showToast(this, getText(R.string.can_not_delete_this));
                    return;
                }
                new AlertDialog.Builder(this).setTitle(getString(R.string.prompt_name))
                        .setMessage(getString(R.string.wallpaper_carousel_replace_delete))
                        .setNegativeButton(getString(R.string.securit_email_dialog_cancel), null)
                        .setPositiveButton(getString(R.string.securit_email_dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes by int index; the trailing cell shifts down and stays
                                // last, so saveList still leaves it out.
                                carouselItems.remove(currentPosition);
                                saveList();
                                SharedPrefsKeys.getStatShared(CarouselThridimenPreviewActivity.this).edit()
                                        .putInt("stat_lock_number_carousel", 0).commit();
                                finish();
                            }
                        }).create().show();
                break;
            default:
                break;
        }
    }
}
