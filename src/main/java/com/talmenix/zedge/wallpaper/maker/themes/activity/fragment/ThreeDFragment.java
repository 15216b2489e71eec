/*
 * Shows a paged grid of wallpaper items for one fixed category, loaded through
 * WallpaperDataLoader. onCreateView creates the loader and the Handler before initViews, because
 * initViews sends the first page request at once and the failure callbacks post to that Handler.
 * Each successful page adds its wallpapers to displayedItems, the list the grid adapter is built
 * on, and moves nextPage forward for later pull-from-end loads. A failure posts message 1, which
 * shows the error view. The reload button shows the loading view and posts message 2, which starts
 * again from page 1 when a network is connected.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CategoryDetailAdapter;
import unnamed.DataCallback2;
import unnamed.FlurryStats;
import unnamed.MediaAdItem;
import unnamed.WallpaperDataLoader;
import unnamed.WallpaperPage;

public class ThreeDFragment extends Fragment implements Handler.Callback, View.OnClickListener{
    private View rootView;
    private LinearLayout networkErrorView;
    private LinearLayout loadingView;
    private PullToRefreshGridView pullRefreshGrid;
    private MediaAdItem placeholderItem;
    private CategoryDetailAdapter adapter;
    protected WallpaperDataLoader categoryLoader;
    private Handler messageHandler;

    /**
     * initialPage is where nextPage starts and where a reload resets it; pageSize is sent as the
     * page size of every request.
     */
    private final int initialPage = 1;
    private final int pageIncrement =  2;
    private final int pageSize = 21;
    /**
     * Holds the same wallpapers as displayedItems, but never the placeholder item that a reload
     * puts first.
     */
    private List<MediaAdItem> loadedItems = new ArrayList<MediaAdItem>();
    private Map<Integer, MediaAdItem> itemsById = new HashMap<Integer, MediaAdItem>();
    private List<MediaAdItem> cachedItems = new ArrayList<MediaAdItem>();
    /**
     * Items the grid draws. The 21 here is only the starting capacity, not a limit on size.
     */
    private List<MediaAdItem> displayedItems = new ArrayList<MediaAdItem>(pageSize);
    /**
     * Page number the next request asks for; each shown page sets it to one past that page.
     */
    private int nextPage = initialPage;
    private int categoryType;

    private void initViews() {
        TextView mPageName = (TextView) rootView.findViewById(R.id.tv_page_name);

        networkErrorView = (LinearLayout) rootView.findViewById(R.id.ll_network_error);
        Button mReloadButton = (Button) networkErrorView.findViewById(R.id.btn_reload);

        loadingView = (LinearLayout) rootView.findViewById(R.id.ll_loading_progress);

        pullRefreshGrid = (PullToRefreshGridView) rootView.findViewById(R.id.rv_category_detail_list);
        // With PULL_FROM_END, only a pull at the bottom of the grid fires onRefresh, so the
        // listener below loads the next page instead of reloading.
        pullRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mReloadButton.setOnClickListener(this);

        // Fixed category code sent with every request; the refresh listener reads it back through
        // getCategoryType.
        categoryType = 104;
        setupNewestIllustsInfo(categoryType);

        // The code only adds to or clears displayedItems and never assigns a new list to it.
        adapter = new CategoryDetailAdapter(getActivity(), displayedItems);

        pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                FlurryStats.flurryCategoryDetail();
                // Asks for page nextPage with loadMoreCallback, so each pull adds one page below
                // those already shown.
                updateNewestIllustsInfo(ThreeDFragment.this.getCategoryType());
            }

        });

        pullRefreshGrid.setAdapter(adapter);
        // The grid stays hidden until appendPage calls showContent for the first page, or until a
        // failure switches to the error view.
        showLoading();
    }


    /**
     * For example, requestedPage 1 leaves nextPage at 2; then the wallpapers are added to both
     * lists and the grid is redrawn.
     */
    private void appendPage(int requestedPage, WallpaperPage page) {
        nextPage = requestedPage + 1;

        displayedItems.addAll(page.wallpapers);
        loadedItems.addAll(page.wallpapers);
        adapter.notifyDataSetChanged();
        // Any Throwable from switching views is printed and dropped, after the data has already
        // been added.
        try {
            showContent();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of these three methods makes one of the error, loading and grid views visible and hides
     * the other two.
     */
    private void showNetworkError(){
        networkErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        pullRefreshGrid.setVisibility(View.GONE);
    }

    private void showLoading(){
        networkErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        pullRefreshGrid.setVisibility(View.GONE);
    }

    private void showContent(){
        networkErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        pullRefreshGrid.setVisibility(View.VISIBLE);
    }

    public int getCategoryType()
    {
        return this.categoryType;
    }


    @Override
    public boolean handleMessage(Message msg) {
        // what 1 comes from the failure callbacks and from the offline branch below; what 2 comes
        // only from the reload button.
        switch (msg.what) {
            case 1:
                showNetworkError();
                break;
            case 2:
                // No request starts for an activity that is closing, and the loading view is left
                // as it is.
                if (getActivity().isFinishing()) {
                    break;
                }
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                // If no ConnectivityManager is returned, nothing is posted and the loading view
                // stays up.
                if (cm != null) {
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        refreshNewestIllustsInfo(categoryType);
                    } else {
                        // Offline: the error view comes back after 500 ms, so the loading view
                        // shows briefly after a tap.
                        messageHandler.sendEmptyMessageDelayed(1, 500);
                    }
                }
                break;
            default:
                break;
        }
        // Returning true for every what value, unknown ones included, marks the message as
        // handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The loading view appears at once; the connectivity check runs only when the Handler
        // delivers message 2.
        if (v.getId() == R.id.btn_reload) {
            showLoading();
            messageHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_hd, container, false);
        // The view can be built again for the same fragment instance, so a loader from an earlier
        // view is destroyed before a new one replaces it.
        if (categoryLoader != null) {
            categoryLoader.destroy();
        }
        categoryLoader = new WallpaperDataLoader(getActivity());
        // Bound to this fragment as its Callback, on the looper of the thread running
        // onCreateView.
        messageHandler = new Handler(this);

        // Must come after the loader and Handler are set up, since initViews sends the first
        // request.
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        categoryLoader.destroy();
        super.onDestroy();
    }

    public void refreshNewestIllustsInfo(int categoryType)
    {
        // A fresh item with viewType 98 goes first in displayedItems but not in loadedItems, so
        // after a reload it sits ahead of page 1's wallpapers.
        placeholderItem = new MediaAdItem();
        placeholderItem.viewType = 98;
        displayedItems.clear();
        loadedItems.clear();
        // With nextPage back at 1, appendPage in refreshCallback moves it to 2.
        nextPage = initialPage;
        displayedItems.add(placeholderItem);
        categoryLoader.getCategoryData(nextPage, pageSize, 0, categoryType, refreshCallback);
    }

    public void setupNewestIllustsInfo(int categoryType)
    {
        // Uses nextPage as it stands, which is 1 for a new fragment.
        categoryLoader.getCategoryData(nextPage, pageSize, 0, categoryType, initialLoadCallback);
    }

    public void updateNewestIllustsInfo(int categoryType)
    {
        categoryLoader.getCategoryData(nextPage, pageSize, 0, categoryType, loadMoreCallback);
    }

    private DataCallback2<WallpaperPage> initialLoadCallback = new DataCallback2<WallpaperPage>() {
        @Override
        public void onSuccess(WallpaperPage result) {
            // Passes the current nextPage, so appendPage moves it up by one.
            appendPage(nextPage, result);
        }

        @Override
        public void onFailure(WallpaperPage result, int status, String message) {
            // Nothing is added and nextPage keeps its value, so a later pull asks for the same
            // page.
            messageHandler.sendEmptyMessage(1);
        }
    };

    private DataCallback2<WallpaperPage> refreshCallback = new DataCallback2<WallpaperPage>() {
        @Override
        public void onSuccess(WallpaperPage result) {
            // The placeholder added by refreshNewestIllustsInfo stays ahead of these wallpapers.
            appendPage(nextPage, result);
        }

        @Override
        public void onFailure(WallpaperPage result, int status, String message) {
            messageHandler.sendEmptyMessage(1);
        }
    };

    // Pull-up load of the next page
    private DataCallback2<WallpaperPage> loadMoreCallback = new DataCallback2<WallpaperPage>() {
        @Override
        public void onSuccess(WallpaperPage result) {
            // Adds the page only while nextPage is within the reported pageCount. For example,
            // with pageCount 5, nextPage 5 adds the page and becomes 6, and nextPage 6 then adds
            // nothing.
            if (nextPage <= result.pageCount) {
                nextPage++;

                loadedItems.addAll(result.wallpapers);
                displayedItems.addAll(result.wallpapers);
                adapter.notifyDataSetChanged();

                // The pull indicator is ended here, in the else branch and on failure, so the grid
                // leaves the refreshing state whether or not items came.
                pullRefreshGrid.onRefreshComplete();
                try {
                    showContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                pullRefreshGrid.onRefreshComplete();
            }
        }

        @Override
        public void onFailure(WallpaperPage result, int status, String message) {
            // A failed pull hides the grid behind the error view, while the items already loaded
            // stay in both lists.
            messageHandler.sendEmptyMessage(1);
            pullRefreshGrid.onRefreshComplete();
        }
    };


    /**
     * Grid layout manager whose constructors pass straight to GridLayoutManager; only child layout
     * differs.
     */
    public class MGridLayoutManager extends GridLayoutManager
    {
        public MGridLayoutManager(Context context, int spanCount)
        {
            super(context, spanCount);
        }

        public MGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout)
        {
            super(context, spanCount, orientation, reverseLayout);
        }

        public MGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
        {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
        {
            // An exception thrown while laying out children is printed and dropped instead of
            // leaving this method.
            try
            {
                super.onLayoutChildren(recycler, state);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private final GridLayoutManager.SpanSizeLookup spanSizeLookup =  new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {

            int spanSize = 3;
            // An empty list or a position past the end gets 3 spans, as does any viewType not
            // listed below, such as the placeholder's 98.
            if (!displayedItems.isEmpty() && position < displayedItems.size())
            {
                // Items of viewType 100, 102, 103, 104 or 105 take 1 span; for example, an item of
                // type 103 gets 1 while the placeholder gets 3.
                if (displayedItems.get(position).viewType == 100
                        || displayedItems.get(position).viewType == 103
                        || displayedItems.get(position).viewType == 102
                        || displayedItems.get(position).viewType == 104
                        || displayedItems.get(position).viewType == 105)
                {
                    spanSize = 1;
                }
            }
            else
            {
                spanSize = 3;
            }
            return spanSize;
        }
    };
}
