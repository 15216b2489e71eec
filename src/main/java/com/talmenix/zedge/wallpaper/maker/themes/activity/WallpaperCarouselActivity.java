/*
 * Shows the carousel list in a three-column grid and keeps it current. items is shared with the
 * CarouselAdapter subclass and refilled from WallpaperDataLoader in each onResume, with an extra
 * add cell appended last. The subclass gives that cell its own layout and sends its tap to
 * editCarousel, which hands the list without the add cell to HasDownloadedActivity. Close confirms
 * through CloseCarouselDialog before switching the carousel off.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.CloseCarouselDialog;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.WallpaperCarouselPromptDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.CarouselAdapter;
import unnamed.PhotoItem;
import unnamed.SharedPrefsKeys;
import unnamed.WallpaperDataLoader;

/**
 * The wallpaper carousel: the lock screen shows these wallpapers in turn, one more at every unlock.
 * A tap on an entry opens it (replace, delete, sound); the last cell (compressQuality 97, taken out
 * again wherever the list is stored) opens the choice of the carousel. Close switches the carousel
 * off. The list is read again whenever the screen comes back.
 */
public class WallpaperCarouselActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same list object the adapter reads; it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing it.
     */
    private final List<PhotoItem> items = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_carousel);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_close_carousel).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_carousel);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CarouselAdapter(items, this) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // View type 97 is the add cell's; every other type goes to CarouselAdapter
                // unchanged.
                if (viewType != 97) {
                    return super.onCreateViewHolder(parent, viewType);
                }
                View addView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_carousel_add, parent, false);
                // The add cell needs no fields, so an empty anonymous holder wraps the inflated
                // view.
                return new RecyclerView.ViewHolder(addView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (getItemViewType(position) != 97) {
                    super.onBindViewHolder(holder, position);
                    return;
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editCarousel();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);

        // The prompt appears on every open until that setting is true; nothing in this class sets
        // it.
        if (!SharedPrefsKeys.getSettingShared(this).getBoolean("wallpaper_carousel_prompt_content", false)) {
            new WallpaperCarouselPromptDialog(this).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume, so changes made in HasDownloadedActivity show on return.
        items.clear();
        items.addAll(WallpaperDataLoader.getCarouselList(this));
        if (items.isEmpty()) {
            // The lock screen takes its next wallpaper from this list, so an empty carousel is off.
            SharedPrefsKeys.getSettingShared(this).edit().putBoolean("setting_wallpaper_carousel_switch", false).commit();
        }
        // Added after the empty check, so the list always ends with this cell and the grid is
        // never empty.
        PhotoItem addCell = new PhotoItem();
        addCell.compressQuality = 97;
        items.add(addCell);
        adapter.notifyDataSetChanged();
    }

    private void editCarousel() {
        Intent intent = new Intent(this, HasDownloadedActivity.class);
        intent.putExtra("from", "WallpaperCarousel");
        // subList drops the add cell, which is always present here, so size - 1 is at least 0; the
        // copy into an ArrayList is needed because the sublist is only a view on items and is not
        // Serializable.
        intent.putExtra("CarouselAdaptersData", new ArrayList<>(items.subList(0, items.size() - 1)));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_close_carousel:
                CloseCarouselDialog dialog = new CloseCarouselDialog(this);
                dialog.setCloseCarouselCallback(new CloseCarouselDialog.CloseCarouselDialogCallback() {
                    @Override
                    public void Close() {
                        // Turns the carousel off and resets the stat_lock_number_carousel count to
                        // 0, then leaves the screen.
                        SharedPrefsKeys.getSettingShared(WallpaperCarouselActivity.this).edit()
                                .putBoolean("setting_wallpaper_carousel_switch", false).commit();
                        SharedPrefsKeys.getStatShared(WallpaperCarouselActivity.this).edit()
                                .putInt("stat_lock_number_carousel", 0).commit();
                        finish();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }
}
