/*
 * Shows one category's wallpapers in a pull-to-refresh grid with up to four tabs: an all tab (type
 * code 0) and tabs for type codes 100, 103 and 102, each shown only when its code appears in the
 * category's comma-separated thumbPath. Each type keeps its own item list, accepted-page counter
 * and saved scroll position, and the grid shows displayedItems, which is refilled from the
 * selected type's list. loadData asks WallpaperDataLoader for the next page of currentType.
 * Successful results pass through ResultHandler to handleResult, which appends them to the
 * matching list and redraws only if that type is still selected. A pull-up at the grid's end, a
 * tap on an empty tab or a tap on the error view each start another load.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.DataCallback2;
import unnamed.MediaAdItem;
import unnamed.SizedItem;
import unnamed.WallpaperDataLoader;
import unnamed.WallpaperListAdapter;
import unnamed.WallpaperPage;

public class CategorySecondActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshGridView gridView;
    private WallpaperListAdapter adapter;
    private WallpaperDataLoader dataLoader;
    private ArrayList<MediaAdItem> displayedItems; //显示的
    private ArrayList<MediaAdItem> allItems; //全部
    private ArrayList<MediaAdItem> videoItems;  //视频
    private ArrayList<MediaAdItem> vrItems; //vr
    private ArrayList<MediaAdItem> ordinaryItems; //静态
    private TextView allTab;
    private TextView videoTab;
    private TextView vrTab;
    private TextView ordinaryTab;
    private View networkErrorView;
    private View loadingView;
    private SizedItem category;
    private View rootView;
    /**
     * Tokens from category.thumbPath; setupViews shows a tab only for the tokens "100", "103" and
     * "102" and ignores any others.
     */
    private String[] categoryIds;
    /**
     * Selected type code (0, 100, 102 or 103); it picks the list, page counter and scroll slot
     * that loadData, handleResult and saveScrollPosition use.
     */
    private int currentType = 0;
    /**
     * Each counter holds how many pages of that type handleResult has accepted; loadData requests
     * the counter plus one, so with allPage 0 the first all request asks for page 1.
     */
    private int allPage = 0; //全部
    private int ordinaryPage = 0; //静态
    private int videoPage = 0; //视频
    private int vrPage = 0; //vr

    /**
     * Delivers successful load results to handleResult through the message queue of the thread
     * that created it in setupViews.
     */
    private ResultHandler resultHandler;

    //滚动位置
    private SparseArray<ScrollPosition> scrollPositions = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_second);

        // The extra must be present: category.name is read just below, and setupViews reads
        // thumbPath and loadData reads width from it.
        category = (SizedItem) getIntent().getSerializableExtra("category");
        rootView = findViewById(R.id.root_view);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(category.name);
        // Must run before loadData, because it creates the item lists, dataLoader and
        // resultHandler that loadData and its callbacks use.
        setupViews();

        // Slot 0 belongs to the all tab, which is visible from the start; setupViews only adds
        // slots for the tabs it reveals.
        ScrollPosition current = scrollPositions.get(0);
        if (current == null) {
            current = new ScrollPosition(0, 0);
            scrollPositions.put(0, current);
        }
        // currentType is still 0 here, so the first request fills the all list.
        loadData();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private List<MediaAdItem> items = new ArrayList<>();

    //初始化控件
    private void setupViews() {
        vrTab = (TextView) rootView.findViewById(R.id.tv_vr);
        videoTab = (TextView) rootView.findViewById(R.id.tv_video);
        ordinaryTab = (TextView) rootView.findViewById(R.id.tv_ordinary);
        allTab = (TextView) rootView.findViewById(R.id.tv_all);
        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.rv);
        networkErrorView = rootView.findViewById(R.id.layout_network_error);
        loadingView = rootView.findViewById(R.id.v_loading);
        networkErrorView.setOnClickListener(this);
        allTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        ordinaryTab.setOnClickListener(this);
        vrTab.setOnClickListener(this);

        // Only the all tab shows by default; the loop below reveals the others from the category's
        // tokens.
        videoTab.setVisibility(View.GONE);
        ordinaryTab.setVisibility(View.GONE);
        vrTab.setVisibility(View.GONE);

        categoryIds = category.thumbPath.split(",");

        // A duplicated token just sets the same tab visible again, and the null checks keep an
        // existing scroll slot from being replaced.
        for (int i = 0; i < categoryIds.length; i++) {
            if ("100".equals(categoryIds[i])) {
                ordinaryTab.setVisibility(View.VISIBLE);
                if (scrollPositions.get(100) == null) {
                    ScrollPosition ordinary = new ScrollPosition(0, 0);
                    scrollPositions.put(100, ordinary);
                }
            }
            if ("103".equals(categoryIds[i])) {
                videoTab.setVisibility(View.VISIBLE);
                if (scrollPositions.get(103) == null) {
                    ScrollPosition video = new ScrollPosition(0, 0);
                    scrollPositions.put(103, video);
                }
            }

            if ("102".equals(categoryIds[i])) {
                vrTab.setVisibility(View.VISIBLE);
                if (scrollPositions.get(102) == null) {
                    ScrollPosition vr = new ScrollPosition(0, 0);
                    scrollPositions.put(102, vr);
                }
            }
        }

        // displayedItems is the list handed to the adapter, so the rest of the class refills it in
        // place and never reassigns it.
        displayedItems = new ArrayList<>();
        allItems = new ArrayList<>();
        videoItems = new ArrayList<>();
        vrItems = new ArrayList<>();
        ordinaryItems = new ArrayList<>();
        // Only pulling from the end is enabled, so the grid offers load-more and no pull-down
        // refresh.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new WallpaperListAdapter(this, displayedItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(adapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each scroll state change (start, fling, stop) records the current first row for
                // the selected type, which is what a later tab switch restores.
                saveScrollPosition();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-up fetches the next page of whichever type is selected at that moment.
                loadData();
            }
        });

        // The null check keeps one loader per activity even if setupViews runs again.
        if (dataLoader == null) {
            dataLoader = new WallpaperDataLoader(this);
        }
        resultHandler = new ResultHandler(this);
    }

    /**
     * Static, holding the activity only through a WeakReference, so a message still queued does
     * not keep a closed activity in memory.
     */
    static class ResultHandler extends Handler {
        private WeakReference<CategorySecondActivity> activityRef;

        public ResultHandler(CategorySecondActivity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CategorySecondActivity activity = activityRef.get();
            // Results that arrive after the activity is gone or finishing are dropped, so no views
            // of a closing screen are touched.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // Message code 1 with a WallpaperPage payload is what loadData's onSuccess
                    // sends; the pull-up indicator is stopped before the result is applied.
                    if (msg.obj != null && msg.obj instanceof WallpaperPage) {
                        activity.gridView.onRefreshComplete();
                        activity.handleResult((WallpaperPage) msg.obj);
                    }
                    break;
            }
        }
    }

    //点击事件
    @Override
    public void onClick(View view) {
        // Each tab case sets currentType and the tab colours first, then either shows its cached
        // list at once or, when that list is empty, shows the loading view and fetches page
        // counter plus one.
        switch (view.getId()) {
            case R.id.tv_all:
                currentType = 0;
                updateTabSelection(currentType);
                if (allItems.size() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    networkErrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    // The cached list is copied into displayedItems rather than shown directly, so
                    // loading more for another type cannot change what this tab displays.
                    displayedItems.clear();
                    displayedItems.addAll(allItems);
                    adapter.notifyDataSetChanged();
                    // Restores where this tab was last left; the slot exists only if onCreate or
                    // setupViews created it.
                    if (scrollPositions.get(0) != null) {
                        ScrollPosition current = scrollPositions.get(0);
                        scrollToPosition(current.position, current.top);
                    }
                } else {
                    // Grid and error view are hidden while loading; handleResult or onFailure
                    // decides what becomes visible next.
                    gridView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadData();
                }
                break;

            case R.id.tv_vr:
                currentType = 102;
                updateTabSelection(currentType);
                if (vrItems.size() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    networkErrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    displayedItems.clear();
                    displayedItems.addAll(vrItems);
                    adapter.notifyDataSetChanged();
                    if (scrollPositions.get(102) != null) {
                        ScrollPosition vr = scrollPositions.get(102);
                        scrollToPosition(vr.position, vr.top);
                    }
                } else {
                    gridView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadData();
                }
                break;

            case R.id.tv_video:
                currentType = 103;
                updateTabSelection(currentType);
                if (videoItems.size() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    networkErrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    displayedItems.clear();
                    displayedItems.addAll(videoItems);
                    adapter.notifyDataSetChanged();
                    if (scrollPositions.get(103) != null) {
                        ScrollPosition video = scrollPositions.get(103);
                        scrollToPosition(video.position, video.top);
                    }
                } else {
                    gridView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadData();
                }
                break;

            case R.id.tv_ordinary:
                currentType = 100;
                updateTabSelection(currentType);
                if (ordinaryItems.size() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    networkErrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    displayedItems.clear();
                    displayedItems.addAll(ordinaryItems);
                    adapter.notifyDataSetChanged();
                    if (scrollPositions.get(100) != null) {
                        ScrollPosition ordinary = scrollPositions.get(100);
                        scrollToPosition(ordinary.position, ordinary.top);
                    }
                } else {
                    gridView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadData();
                }
                break;

            // Tapping the error view retries the currently selected type with the same page number
            // that failed, since the counter only grows on success.
            case R.id.layout_network_error:
                gridView.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadData();
                break;
        }
    }


    //显示对应的tab
    private void updateTabSelection(int type) {
        // Gives the tab for the given type the selected background and white text and the other
        // three the unselected look; a type not among 0, 100, 102 or 103 leaves all tabs
        // unchanged.
        if (type == 0) {
            allTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_selected));
            videoTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            vrTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            ordinaryTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_unselected));

            allTab.setTextColor(getResources().getColor(R.color.text_white));
            videoTab.setTextColor(getResources().getColor(R.color.tab_text_unselector));
            vrTab.setTextColor(getResources().getColor(R.color.tab_text_unselector));
            ordinaryTab.setTextColor(getResources().getColor(R.color.tab_text_unselector));
        } else if (type == 100) {
            allTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            videoTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            vrTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            ordinaryTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_selected));

            allTab.setTextColor(getResources().getColor(R.color.tab_text_unselector));
            videoTab.setTextColor(getResources().getColor(R.color.tab_text_unselector));
            vrTab.setTextColor(getResources().getColor(R.color.tab_text_unselector));
            ordinaryTab.setTextColor(getResources().getColor(R.color.text_white));
        } else if (type == 103) {
            allTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            videoTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_selected));
            vrTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            ordinaryTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_unselected));

            allTab.setTextColor(getResources().getColor(R.color.tab_text_unselector));
            videoTab.setTextColor(getResources().getColor(R.color.text_white));
            vrTab.setTextColor(getResources().getColor(R.color.tab_text_unselector));
            ordinaryTab.setTextColor(getResources().getColor(R.color.tab_text_unselector));
        } else if (type == 102) {
            allTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            videoTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            vrTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_selected));
            ordinaryTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_category_child_unselected));

            allTab.setTextColor(getResources().getColor(R.color.tab_text_unselector));
            videoTab.setTextColor(getResources().getColor(R.color.tab_text_unselector));
            vrTab.setTextColor(getResources().getColor(R.color.text_white));
            ordinaryTab.setTextColor(getResources().getColor(R.color.tab_text_unselector));
        }
    }

    private void scrollToPosition(final int position, final int top) {
        // Negative positions are skipped, and the top offset is passed in but setSelection only
        // uses the row position.
        if (position >= 0) {
            final GridView gridView = this.gridView.getRefreshableView();
            // Posted so the selection runs after the grid has laid out the data just set by
            // notifyDataSetChanged.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setSelection(position);
                }
            });
        }
    }

    //处理结果
    private void handleResult(WallpaperPage data) {
        // data.page is compared against the type codes, so it identifies which type's list the
        // result belongs to.
        if (data == null) {
            return;
        }
        List<MediaAdItem> wallpapers = data.wallpapers;
        if (wallpapers != null) {
            // A result is accepted only while the counter is below pageCount; for example with
            // pageCount 3 and allPage 3, a further all result is neither counted nor appended.
            if (data.page == 0) {
                if (allPage < data.pageCount) {
                    allPage++;
                    // An accepted empty page still advances the counter, so the next request moves
                    // past it.
                    if (wallpapers.size() > 0) {
                        allItems.addAll(wallpapers);
                    }
                }
            } else if (data.page == 100) {
                if (ordinaryPage < data.pageCount) {
                    ordinaryPage++;
                    if (wallpapers.size() > 0) {
                        ordinaryItems.addAll(wallpapers);
                    }
                }
            } else if (data.page == 103) {
                if (videoPage < data.pageCount) {
                    videoPage++;
                    if (wallpapers.size() > 0) {
                        videoItems.addAll(wallpapers);
                    }
                }
            } else if (data.page == 102) {
                if (vrPage < data.pageCount) {
                    vrPage++;
                    if (wallpapers.size() > 0) {
                        vrItems.addAll(wallpapers);
                    }
                }
            }
        }

        // A result for a type the user has switched away from is stored in its list but not shown;
        // the tab click will show it later from the cache.
        if (currentType == data.page) {
            try {
                gridView.setVisibility(View.VISIBLE);
                networkErrorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                displayedItems.clear();
                if (data.page == 0) {
                    displayedItems.addAll(allItems);
                } else if (data.page == 102) {
                    displayedItems.addAll(vrItems);
                } else if (data.page == 103) {
                    displayedItems.addAll(videoItems);
                } else if (data.page == 100) {
                    displayedItems.addAll(ordinaryItems);
                }
                adapter.notifyDataSetChanged();

                // After load-more the saved first row is reapplied, so the grid stays where the
                // user last scrolled instead of jumping to the top.
                if (scrollPositions.get(currentType) != null) {
                    scrollToPosition(scrollPositions.get(currentType).position,
                            scrollPositions.get(currentType).top);
                }
            } catch (Exception e) {
            }
        }
    }


    //加载数据
    private void loadData() {
        // page stays 0 only if currentType is none of the four known codes.
        int page = 0;
        if (currentType == 0) {
            page = allPage + 1;
        } else if (currentType == 100) {
            page = ordinaryPage + 1;
        } else if (currentType == 103) {
            page = videoPage + 1;
        } else if (currentType == 102) {
            page = vrPage + 1;
        }
        // The request carries currentType so the returned WallpaperPage can be routed back to the
        // matching list.
        dataLoader.getCategoryData(page, 16, category.width, currentType, new DataCallback2<WallpaperPage>() {
            @Override
            public void onFailure(WallpaperPage data,int errorCode, String message) {
                // Stops the pull-up indicator, then reacts only if the failure belongs to the
                // selected type.
                try {
                    gridView.onRefreshComplete();
                    // A null data or a failure for a type no longer selected changes nothing
                    // beyond stopping the indicator.
                    if (data != null && data.page == currentType) {
                        if (data.page == 0) {
                            // If the all list already holds items, the failed load-more leaves
                            // them on screen instead of replacing them with the error view.
                            if (allItems.size() > 0) {
                                return;
                            }
                            gridView.setVisibility(View.GONE);
                            networkErrorView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        } else if (data.page == 102) {
                            if (vrItems.size() > 0) {
                                return;
                            }
                            gridView.setVisibility(View.GONE);
                            networkErrorView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        } else if (data.page == 103) {
                            if (videoItems.size() > 0) {
                                return;
                            }
                            gridView.setVisibility(View.GONE);
                            networkErrorView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        } else if (data.page == 100) {
                            if (ordinaryItems.size() > 0) {
                                return;
                            }
                            gridView.setVisibility(View.GONE);
                            networkErrorView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onSuccess(WallpaperPage data) {
                // Success goes through resultHandler, so handleResult runs on that handler's
                // thread and after the finishing check.
                if (data != null ) {
                    Message message = Message.obtain();
                    message.obj = data;
                    message.what = 1;
                    resultHandler.sendMessage(message);
                }
            }
        });
    }

    //保存位置
    private void saveScrollPosition() {
        // Stores the first visible row and the top pixel offset of the first child into the
        // selected type's slot.
        try {
            GridView gridView = this.gridView.getRefreshableView();
            View child = gridView.getChildAt(0);
            // With no children (empty grid) or no slot for currentType nothing is saved, so the
            // previous position is kept.
            if (child != null && scrollPositions.get(currentType) != null) {
                scrollPositions.get(currentType).top = child.getTop();
                scrollPositions.get(currentType).position = gridView.getFirstVisiblePosition();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Releases the loader before the activity tears down, so its requests are ended while the
        // activity still exists.
        if (dataLoader != null) {
            dataLoader.destroy();
        }
        super.onDestroy();
    }

    //滚动位置
    class ScrollPosition {
        /**
         * Adapter position of the first visible row, used by scrollToPosition.
         */
        public int position;
        /**
         * Pixel offset of the first visible child's top edge, as read from getTop in
         * saveScrollPosition.
         */
        public int top;

        public ScrollPosition(int position, int top) {
            this.position = position;
            this.top = top;
        }
    }
}
