/*
 * A photo picker that loads every photo folder on a background thread. It shows the first folder's
 * photos in a grid, with the folder list in a panel that can be toggled. A tapped photo goes to
 * PhotoCropActivity with action "crop_pic". folderList and photoList feed the two adapters and are
 * changed only on the main thread, each change followed by notifyDataSetChanged. The grid stays
 * disabled from loadFolders until the delayed MSG_ADAPTER_REFRESH. When the crop screen returns
 * result 1002, this screen passes the same result and data up and finishes.
 */
package com.talmenix.zedge.wallpaper.maker.themes.imagecrop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileUtils;
import unnamed.FolderAdapter;
import unnamed.MediaAdItem;
import unnamed.PhotoAdapter;
import unnamed.PhotoFolder;
import unnamed.PhotoFolderLoader;
import unnamed.StringUtils;
import unnamed.WallpaperUtils;

public class PhotoPickUpActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout backHolder;
    private TextView titleView;
    private GridView photoGrid;
    private LinearLayout folderPanel;
    private ListView folderListView;
    /**
     * Index 0 gets special treatment: the grid shows its photos after loading, addPhoto always
     * prepends to it, and the refresh step reads its list.
     */
    private List<PhotoFolder> folderList;
    private List<MediaAdItem> photoList;
    private FolderAdapter folderAdapter;
    private PhotoAdapter photoAdapter;

    private void initViews() {
        backHolder = (RelativeLayout) findViewById(R.id.iv_back_holder);
        titleView = (TextView) findViewById(R.id.tv_title);
        photoGrid = (GridView) findViewById(R.id.gv_photo_list);
        folderPanel = (LinearLayout) findViewById(R.id.ll_folder_panel);
        folderListView = (ListView) findViewById(R.id.lv_folder_list);
    }

    /**
     * Closes the panel and refills photoList in place with the chosen folder's photos, leaving it
     * empty if that folder has no list. It then updates the title and marks the folder as
     * selected.
     */
    private void selectFolder(int position) {
        setFolderPanelVisible(View.GONE);
        photoList.clear();
        PhotoFolder folderItem = folderList.get(position);
        if (folderItem.getPhotoList() != null) {
            photoList.addAll(folderItem.getPhotoList());
        }
        photoAdapter.notifyDataSetChanged();
        titleView.setText(folderItem.getFolderName());
        folderAdapter.setSelectFolder(folderItem);
        folderAdapter.notifyDataSetChanged();
        int count = photoList.size();

    }

    private void cropPhoto(MediaAdItem photoItem) {
        String filePath = "";
        if (photoItem != null) {
            filePath = photoItem.getPath();
        }
        Intent intent = new Intent(PhotoPickUpActivity.this, PhotoCropActivity.class);
        intent.putExtra("action", "crop_pic");
        intent.putExtra("path", filePath);
        // Request code 222; onActivityResult here acts only on result code 1002, whatever the
        // request code was.
        startActivityForResult(intent, 222);

    }

    private void bindListeners() {
        backHolder.setOnClickListener(this);
        titleView.setOnClickListener(this);
        folderListView.setOnItemClickListener(this);
        photoGrid.setOnItemClickListener(this);
        folderPanel.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1002 is the result PhotoCropActivity sets after a saved crop, and passing it on with its
        // data lets this picker's caller get the image path and close as well.
        if (resultCode == 1002) {
            setResult(1002, data);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void pickPhoto(int position) {
        MediaAdItem photoItem = photoList.get(position);
        cropPhoto(photoItem);
        String type = FileUtils.getFileExtension(photoItem.getPath());
        // By operator precedence this reads as empty OR (not png AND not jpg AND not jpeg),
        // ignoring case; for example, a.GIF opens the crop screen and also shows the toast.
        if (StringUtils.isEmpty(type) || !type.equalsIgnoreCase("png") && !type.equalsIgnoreCase("jpg")
                && !type.equalsIgnoreCase("jpeg")) {
            Toast.makeText(this, getString(R.string.edit_letoff_photo_format), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Prepends a new photo to the grid and to folder 0, then to the selected folder or, when none
     * is selected, through the loop over folders from index 1. Each list that was null is created
     * first.
     */
    private void addPhoto(MediaAdItem photoItem) {
        photoList.add(0, photoItem);
        photoAdapter.notifyDataSetChanged();

        List<MediaAdItem> tempList = folderList.get(0).getPhotoList();
        if (tempList == null) {
            tempList = new ArrayList<MediaAdItem>();
        }
        tempList.add(0, photoItem);
        folderList.get(0).setPhotoList(tempList);

        if (folderAdapter.getSelectFolder() != null) {
            PhotoFolder folderItem = folderAdapter.getSelectFolder();
            tempList = folderItem.getPhotoList();
            if (tempList == null) {
                tempList = new ArrayList<MediaAdItem>();
            }
            tempList.add(0, photoItem);
            // A folder whose list was empty before gets this photo as its cover.
            if (tempList.size() == 1) {
                folderItem.setCoverPhoto(photoItem);
            }
            folderAdapter.getSelectFolder().setPhotoList(tempList);

        } else {
            String folderPath = new File(photoItem.getPath()).getParent();
            for (int i = 1; i < folderList.size(); i++) {
                PhotoFolder folderItem = folderList.get(i);
                String folderPathTemp = null;
                if (!StringUtils.isEmpty(photoItem.getPath())) {
                    folderPathTemp = new File(photoItem.getPath()).getParent();
                }

                if (TextUtils.equals(folderPath, folderPathTemp)) {
                    tempList = folderItem.getPhotoList();
                    if (tempList == null) {
                        tempList = new ArrayList<MediaAdItem>();
                    }
                    tempList.add(0, photoItem);
                    folderItem.setPhotoList(tempList);
                    if (tempList.size() == 1) {
                        folderItem.setCoverPhoto(photoItem);
                    }
                }
            }
        }

        folderAdapter.notifyDataSetChanged();
    }

    private void loadFolders() {
        // The grid is disabled so no tap can reach pickPhoto while photoList is being replaced;
        // MSG_ADAPTER_REFRESH enables it again.
        photoGrid.setEnabled(false);
        new Thread() {

            @Override
            public void run() {
                super.run();
                // Skips the folder scan if the activity is already finishing.
                if (PhotoPickUpActivity.this == null || PhotoPickUpActivity.this.isFinishing()) {
                    return;
                }
                final List<PhotoFolder> tempList = PhotoFolderLoader.getAllPhotoFolder(PhotoPickUpActivity.this, null);
                // The adapters' lists change on the main thread, and their adapters are notified
                // through the handler.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        folderList.clear();
                        folderList.addAll(tempList);
                        photoList.clear();
                        // The grid starts with folder 0's photos, or empty when no folders are
                        // found.
                        if (tempList.size() > 0 && tempList.get(0).getPhotoList() != null) {
                            photoList.addAll(tempList.get(0).getPhotoList());
                        }

                        scheduleRefresh();
                    }
                });
            }

        }.start();
    }

    private void setFolderPanelVisible(int visibility) {
        if (visibility == View.GONE) {
            folderPanel.setVisibility(View.GONE);
        } else {
            folderPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs after super, so the picker closes whatever BaseActivity's onBackPressed
        // does.
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_holder:
                onBackPressed();
                break;
            case R.id.tv_title:
                // Tapping the title toggles the panel, and tapping the panel itself closes it.
                int visibility = folderPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                setFolderPanelVisible(visibility);
                break;
            case R.id.ll_folder_panel:
                setFolderPanelVisible(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up);

        initViews();
        bindListeners();

        // Both lists are created before their adapters and before loadFolders, because the load's
        // main-thread step fills these same list objects.
        folderList = new ArrayList<PhotoFolder>();
        folderAdapter = new FolderAdapter(this, folderList);
        folderListView.setAdapter(folderAdapter);

        photoList = new ArrayList<MediaAdItem>();
        photoAdapter = new PhotoAdapter(PhotoPickUpActivity.this, photoList, null, WallpaperUtils.getScreenPix(this).widthPixels);
        photoGrid.setAdapter(photoAdapter);

        loadFolders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both the folder list and the photo grid, and the parent's id decides
        // which handler runs.
        if (parent.getId() == R.id.lv_folder_list) {
            selectFolder(position);
        } else if (parent.getId() == R.id.gv_photo_list) {
            pickPhoto(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private final int MSG_PHOTO_ADDED = 1000, MSG_ADAPTER_REFRESH = 1002;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_PHOTO_ADDED expects the new MediaAdItem in obj and applies it through addPhoto
            // on the main thread.
            if (msg.what == MSG_PHOTO_ADDED) {
                MediaAdItem photoItem = (MediaAdItem) msg.obj;
                addPhoto(photoItem);
            } else if (msg.what == MSG_ADAPTER_REFRESH) {
                // The last step of loading: both adapters refresh and the grid is enabled again.
                photoAdapter.notifyDataSetChanged();
                folderAdapter.notifyDataSetChanged();
                int photoCount = 0;
                if (folderList.get(0).getPhotoList() != null) {
                    photoCount = folderList.get(0).getPhotoList().size();
                }
                photoGrid.setEnabled(true);
            }
        }

    };

    private void scheduleRefresh() {
        // Each call queues its own message 100 ms ahead and does not replace one that is already
        // pending.
        handler.sendEmptyMessageDelayed(MSG_ADAPTER_REFRESH, 100);
    }
}
