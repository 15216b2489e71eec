/*
 * Shows a grid of 3D backgrounds or 3D materials and hands the tapped item back to the caller once
 * its image is stored locally. The intent's "type" extra picks the title and which
 * WallpaperDataLoader request loadData makes. A tap runs checkAndDownload, which either reuses a
 * file already in the online images directory or starts a background download. The download thread
 * reports progress through downloadHandler (this activity's handleMessage) and its outcome through
 * resultHandler. selectedMaterial is written by both the UI thread and the download thread.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.view.MaterialDownloadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.WallpaperUtils;
import unnamed.DataCallback;
import unnamed.FlurryStats;
import unnamed.MaterialGridAdapter;
import unnamed.MediaAdItem;
import unnamed.WallpaperApi;
import unnamed.WallpaperDataLoader;

/**
 * select 3D background or 3D material layer.
 */
public class Select3dLayerActivity extends BaseActivity implements Handler.Callback {

    /**
     * Visible from onCreate until a load succeeds or fails; the retry click shows it again.
     */
    private View loadingView;
    private GridView            gridView;
    private MaterialGridAdapter adapter;
    private View                downloadView;
    private TextView            progressText;
    private View networkErrorView;
    private MaterialDownloadingView downloadingView;

    // 0 for background,
    // otherwise material
    private int type;

    /**
     * Backs the adapter, so a grid position indexes straight into it; loadData appends to it on
     * success.
     */
    private List<MediaAdItem> materials = new ArrayList<>();

    /**
     * Cleared by checkAndDownload before a download starts and set again only by message 2, so
     * back is ignored while a download runs.
     */
    private boolean backEnabled = true;

    /**
     * The item last tapped; its path is replaced with the local file path before message 1 is
     * sent.
     */
    MediaAdItem selectedMaterial = new MediaAdItem();

    /**
     * Built with this activity as its callback, so progress messages sent through it by
     * WallpaperApi.downloadImg reach handleMessage below. It is created during construction on the
     * main thread, so those messages run there.
     */
    private Handler downloadHandler = new Handler(this);
    /**
     * Receives the outcome on the main thread, either from the download thread or directly from
     * checkAndDownload when the file already exists.
     */
    private Handler resultHandler   = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish() has begun are dropped, so a closing screen's
            // views are not touched.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // download succeeded
                case 1:{
                    downloadView.setVisibility(View.GONE);
                    if (downloadingView != null) {
                        downloadingView.stopAnimation();
                    }
                    progressText.setText(getString(R.string.wallpaper_downloading, 100));
                    // The caller receives the item under "bean", with its path pointing at the
                    // local file.
                    setResult(RESULT_OK, new Intent().putExtra("bean", selectedMaterial));
                    finish();
                }
                    break;

                // download failed
                case 2:{
                    // After a failure back works again and the grid shows, so the user can tap the
                    // same or another item.
                    backEnabled = true;
                    downloadView.setVisibility(View.GONE);
                }
                    break;

                default: {

                }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select3d_layer);

        // The coloured status bar is applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarUpperAPI21(getResources().getColor(R.color.new_title_state_bar_color));
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        // get the select type
        type = getIntent().getIntExtra("type", 0);
        TextView title = findViewById(R.id.tv_title);
        loadingView = findViewById(R.id.v_loading);
        loadingView.setVisibility(View.VISIBLE);

        networkErrorView = findViewById(R.id.layout_network_error);
        networkErrorView.setVisibility(View.GONE);
        // The error view is also the retry button: it hides itself, shows the spinner and loads
        // again.
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkErrorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadData();
            }
        });

        // Type 0 gets the background title, and any other value gets the material title, matching
        // the branch in loadData.
        title.setText(type == 0 ? R.string.select_bg : R.string.select_material);
        gridView = findViewById(R.id.gv_material_select_list);
        gridView.setVisibility(View.GONE);

        downloadView = findViewById(R.id.v_download);
        progressText = findViewById(R.id.tv_loading_progress);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes materials, which is the same list the adapter draws.
                selectedMaterial = materials.get(position);
                checkAndDownload(selectedMaterial.getPath());
            }
        });

        adapter = new MaterialGridAdapter(this, materials);
        gridView.setAdapter(adapter);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        loadData();
    }

    /**
     * Both branches use identical callbacks and arguments; only the loader method differs by type.
     */
    private void loadData() {
        WallpaperDataLoader carouselUtil = new WallpaperDataLoader(this);
        if (type == 0) {
            carouselUtil.get3DBgData(1, 100, new DataCallback<List<MediaAdItem>>() {

                @Override
                public void onFailure(int code, String message) {
                    // On failure the spinner is swapped for the tappable error view.
                    loadingView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(List<MediaAdItem> list) {
                    // Results are appended to the shared list and the adapter is told to redraw
                    // before the grid is shown.
                    materials.addAll(list);
                    adapter.notifyDataSetChanged();
                    loadingView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            carouselUtil.get3DMaterialData(1, 100, new DataCallback<List<MediaAdItem>>() {
                @Override
                public void onFailure(int code, String message) {
                    loadingView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.VISIBLE);
                }
                @Override
                public void onSuccess(List<MediaAdItem> list) {
                    materials.addAll(list);
                    adapter.notifyDataSetChanged();
                    loadingView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    private void checkAndDownload(String url) {
        // The local name is the text after the URL's last "/". For example, ".../3d/cube.png" maps
        // to "<online images dir>/cube.png". With no slash, lastIndexOf gives -1, so the whole
        // string is used.
        String imgwithdir =  WallpaperUtils.OnlineImagesDir(this) + File.separator;
        String filename = url.substring(url.lastIndexOf("/") + 1);

        File file = new File(imgwithdir + filename);
        // The path becomes the local file only once the file is there, so a failed download keeps
        // the item's URL for a retry.
        if (file.exists()) {
            selectedMaterial.setPath(imgwithdir + filename);
            resultHandler.sendEmptyMessage(1);
        } else {
            // Back is blocked first, so the user cannot leave during the download.
            backEnabled = false;
            downloadImg(url);
        }
    }

    /**
     * Shows the overlay at 0%, looks up the animation view once, starts its animation and runs the
     * download on a new thread.
     */
    public void downloadImg(final String url) {
        downloadView.setVisibility(View.VISIBLE);
        progressText.setText(getString(R.string.wallpaper_downloading, 0));
        if (downloadingView == null) {
            downloadingView = (MaterialDownloadingView) findViewById(R.id.lv);
        }
        // Posting to the view runs startAnimation from the view's message queue, after the
        // overlay's visibility change.
        downloadingView.post(new Runnable() {
            @Override
            public void run() {
                downloadingView.startAnimation();
            }
        });
        /* Code to download image. */
        new Thread(new Runnable() {
            public void run() {
                // Derives the same directory and file name as checkAndDownload, so a later tap on
                // this item finds the file and skips the download.
                String imgwithdir = WallpaperUtils.OnlineImagesDir(Select3dLayerActivity.this) + File.separator;
                // The call returns its result on this worker thread; progress goes through
                // downloadHandler in the meantime.
                boolean success = WallpaperApi.downloadImg(url, imgwithdir, downloadHandler);
                String filename = url.substring(url.lastIndexOf("/") + 1);

                if (success) {
                    // The path is set before the message is posted, so case 1 sends the item with
                    // the local path.
                    selectedMaterial.setPath(imgwithdir + filename);
                    // Any throwable from the stats call still ends in message 1, so a finished
                    // download always closes the screen.
                    try{
                        FlurryStats.flurry3dMaterialDownloadStat(true);
                        resultHandler.sendEmptyMessage(1);
                    } catch (Throwable e) {
                        resultHandler.sendEmptyMessage(1);
                    }
                } else {
                    FlurryStats.flurry3dMaterialDownloadStat(false);
                    // Message 2 re-enables back and hides the overlay.
                    resultHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false once the activity is finishing, so no text update runs.
        if (isFinishing()) {
            return false;
        }
        if (progressText != null) {
            // msg.what is used as the progress number in the same string format as the 0 and 100
            // set elsewhere.
            progressText.setText(getString(R.string.wallpaper_downloading, msg.what));
        }
        return true;
    }
}
