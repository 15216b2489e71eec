package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.module.database.DownloadedWallpaperBean;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.WallpaperCarouselPromptDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.DatabaseManager;
import unnamed.DownloadedPhotoAdapter;
import unnamed.DownloadedWallpaperDao;
import unnamed.MediaAdItem;
import unnamed.PhotoItem;
import unnamed.SharedPrefsKeys;
import unnamed.ToastUtil;
import unnamed.WallpaperUtils;

/**
 * The wallpapers downloaded earlier, from the download table, whose files are still there.
 * "from" says what the screen is for:
 * none: a tap previews the wallpaper from its local file ("from" = "hasDownload"); "+ Photo" opens
 * the gallery picker, whose cropped photo is stored as a download (result 1002 with "updatelist").
 * "WallpaperCarousel": choosing the carousel, starting from "CarouselAdaptersData".
 * "WallpaperCarouselReplace": a tap returns the wallpaper as "carouselReplaceInfo", result 12.
 * While choosing, taps number the wallpapers in carousel order; Done stores the carousel under
 * "wallpaper_carousel_data", switches the carousel on and shows it.
 */
public class HasDownloadedActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String FROM_CAROUSEL = "WallpaperCarousel";
    private static final String FROM_REPLACE = "WallpaperCarouselReplace";
    private static final int REQUEST_PHOTO_PERMISSION = 1003;

    private String from;
    private final List<MediaAdItem> wallpapers = new ArrayList<>();
    private DownloadedPhotoAdapter adapter;
    private TextView carouselButton;
    private View emptyView;
    private boolean carouselMode = false;
    private int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_has_downloaded);
        from = getIntent().getStringExtra("from");

        findViewById(R.id.ll_back).setOnClickListener(this);
        carouselButton = (TextView) findViewById(R.id.tv_carousel);
        carouselButton.setOnClickListener(this);
        View photoButton = findViewById(R.id.tv_add_photo);
        photoButton.setOnClickListener(this);
        emptyView = findViewById(R.id.tv_empty);
        GridView gridView = (GridView) findViewById(R.id.gv_downloaded);
        adapter = new DownloadedPhotoAdapter(this, wallpapers);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        carouselButton.setVisibility(FROM_CAROUSEL.equals(from) ? View.VISIBLE : View.GONE);
        photoButton.setVisibility(from == null ? View.VISIBLE : View.GONE);
        loadWallpapers();
        if (FROM_CAROUSEL.equals(from)) {
            enterCarouselMode((List<PhotoItem>) getIntent().getSerializableExtra("CarouselAdaptersData"));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A preview may have downloaded more; the list is read again unless a choice is going on.
        if (!carouselMode) {
            loadWallpapers();
        }
    }

    private void loadWallpapers() {
        wallpapers.clear();
        DownloadedWallpaperDao dao = (DownloadedWallpaperDao) DatabaseManager.getInstance().createItemDao(1);
        for (DownloadedWallpaperBean bean : dao.findAllItems()) {
            MediaAdItem item = toItem(bean);
            if (item != null) {
                wallpapers.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(wallpapers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A row becomes a local wallpaper: its path is the local file (the layer folder for 3D), its
     * type the row's type (a cropped photo has none and is an image).
     * Rows whose file is gone are left out.
     */
    private MediaAdItem toItem(DownloadedWallpaperBean bean) {
        if (TextUtils.isEmpty(bean.localPath) || !new File(bean.localPath).exists()) {
            return null;
        }
        int type = bean.type;
        MediaAdItem item = new MediaAdItem();
        item.setPhotoId(bean.photoId);
        item.setPath(bean.localPath);
        // A cropped photo has no thumbnail of its own: the photo is its thumbnail.
        item.setThumbPath(!TextUtils.isEmpty(bean.localThumbPath) ? bean.localThumbPath
                : (!TextUtils.isEmpty(bean.thumbPath) ? bean.thumbPath : bean.localPath));
        item.setHasVoice(bean.hasVoice == 1);
        item.compressQuality = type == 0 ? 100 : type;
        return item;
    }

    /** A carousel entry; an HD picture is shown and set as an image (100). */
    private static PhotoItem toPhotoItem(MediaAdItem item) {
        PhotoItem photo = new PhotoItem();
        photo.setPhotoId(item.getPhotoId());
        photo.setPath(item.getPath());
        photo.setThumbPath(item.getThumbPath());
        photo.setHasVoice(item.isHasVoice());
        photo.compressQuality = item.compressQuality == 105 ? 100 : item.compressQuality;
        return photo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaAdItem item = wallpapers.get(position);
        if (FROM_REPLACE.equals(from)) {
            setResult(12, new Intent().putExtra("carouselReplaceInfo", toPhotoItem(item)));
            finish();
        } else if (carouselMode) {
            toggleCarouselItem(item);
        } else {
            Intent intent = new Intent(this, item.compressQuality == 104
                    ? ThridimenPreviewActivity.class : WallpaperPerviewActivity.class);
            intent.putExtra("wallpaper_info", item);
            intent.putExtra("from", "hasDownload");
            startActivity(intent);
        }
    }

    /** Marks the wallpapers of the current carousel with their place in it (height, from 1). */
    private void enterCarouselMode(List<PhotoItem> carousel) {
        carouselMode = true;
        selectedCount = 0;
        for (MediaAdItem item : wallpapers) {
            item.height = 0;
            item.selected = false;
        }
        if (carousel != null) {
            for (PhotoItem photo : carousel) {
                for (MediaAdItem item : wallpapers) {
                    if (item.height == 0 && item.getPath().equals(photo.getPath())) {
                        item.height = ++selectedCount;
                        item.selected = true;
                        break;
                    }
                }
            }
        }
        adapter.setSelectedCount(true);
        adapter.changeMode(true);
        if (!SharedPrefsKeys.getSettingShared(this).getBoolean("wallpaper_carousel_prompt_content", false)) {
            new WallpaperCarouselPromptDialog(this).show();
        }
    }

    /** A tap adds the wallpaper at the end of the order, or takes it out and closes the gap. */
    private void toggleCarouselItem(MediaAdItem item) {
        if (item.height == 0) {
            item.height = ++selectedCount;
            item.selected = true;
        } else {
            int removed = item.height;
            item.height = 0;
            item.selected = false;
            for (MediaAdItem other : wallpapers) {
                if (other.height > removed) {
                    other.height--;
                }
            }
            selectedCount--;
        }
        adapter.notifyDataSetChanged();
    }

    private void saveCarousel() {
        List<MediaAdItem> chosen = new ArrayList<>();
        for (MediaAdItem item : wallpapers) {
            if (item.height > 0) {
                chosen.add(item);
            }
        }
        if (chosen.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.wallpaper_carousel_select_none));
            return;
        }
        Collections.sort(chosen, new Comparator<MediaAdItem>() {
            @Override
            public int compare(MediaAdItem a, MediaAdItem b) {
                return a.height - b.height;
            }
        });
        List<PhotoItem> carousel = new ArrayList<>();
        for (MediaAdItem item : chosen) {
            carousel.add(toPhotoItem(item));
        }
        SharedPrefsKeys.getWallpaperShared(this).edit().putString("wallpaper_carousel_data", new Gson().toJson(carousel)).commit();
        SharedPrefsKeys.getSettingShared(this).edit().putBoolean("setting_wallpaper_carousel_switch", true).commit();
        SharedPrefsKeys.getStatShared(this).edit().putInt("stat_lock_number_carousel", 0).commit();

        Intent intent = new Intent(this, WallpaperCarouselActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /** The picker lists the media store's photos, so it needs the permission to read them. */
    private void openGallery() {
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {permission}, REQUEST_PHOTO_PERMISSION);
        } else {
            WallpaperUtils.openGalleryCus(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PHOTO_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            WallpaperUtils.openGalleryCus(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == 1002 && data != null && data.getBooleanExtra("updatelist", false)) {
            loadWallpapers();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_carousel:
                saveCarousel();
                break;
            case R.id.tv_add_photo:
                openGallery();
                break;
            default:
                break;
        }
    }
}
