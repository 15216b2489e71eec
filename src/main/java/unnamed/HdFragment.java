/*
 * Feeds a pull-to-refresh grid from WallpaperDataLoader and switches between three states:
 * loading, network error and the grid, one at a time through showState. Creation shows the loading
 * view and requests page 1 through firstPageCallback. A pull at the end requests nextPage through
 * loadMoreCallback. displayedItems is the same list CategoryDetailAdapter holds, so the callbacks
 * change it in place and then notify the adapter. nextPage is the shared paging cursor: the first
 * page sets it to 2, each accepted later page adds one, and the reload button resets it to 1.
 * Every callback first checks that the fragment is still attached.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The HD tab of the home pager (type 105), the same paged grid as VideoFragment and
 * ThreeDFragment: page 1 on creation, the next page on a pull at the end, and a network error
 * view whose reload button starts over when the network is back.
 */
public class HdFragment extends Fragment implements View.OnClickListener {
    private static final int TYPE = 105;
    /**
     * Items per request, the same for the first page and later pages.
     */
    private static final int PAGE_SIZE = 21;
    private View rootView;
    private View networkErrorView;
    private View loadingView;
    private PullToRefreshGridView pullRefreshGrid;
    private CategoryDetailAdapter adapter;
    private WallpaperDataLoader loader;
    private final List<MediaAdItem> displayedItems = new ArrayList<>();
    private int nextPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hd, container, false);
        // onCreateView can run again on the same fragment when its view is recreated. The old
        // loader is destroyed first so its callbacks stop before a new loader is bound to the
        // current activity.
        if (loader != null) {
            loader.destroy();
        }
        loader = new WallpaperDataLoader(getActivity());
        networkErrorView = rootView.findViewById(R.id.ll_network_error);
        loadingView = rootView.findViewById(R.id.ll_loading_progress);
        networkErrorView.findViewById(R.id.btn_reload).setOnClickListener(this);
        pullRefreshGrid = (PullToRefreshGridView) rootView.findViewById(R.id.rv_category_detail_list);
        // Only a pull at the bottom triggers onRefresh, so the listener only loads more and never
        // reloads from the top.
        pullRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new CategoryDetailAdapter(getActivity(), displayedItems);
        pullRefreshGrid.setAdapter(adapter);
        pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                FlurryStats.flurryCategoryDetail();
                // Uses nextPage as it stands. Only a successful, accepted page advances it, so a
                // failed pull asks for the same page again next time.
                loader.getCategoryData(nextPage, PAGE_SIZE, 0, TYPE, loadMoreCallback);
            }
        });
        showState(loadingView);
        loader.getCategoryData(nextPage, PAGE_SIZE, 0, TYPE, firstPageCallback);
        return rootView;
    }

    /**
     * Exactly one of the three views is visible afterwards; passing any other view hides all
     * three.
     */
    private void showState(View shown) {
        networkErrorView.setVisibility(shown == networkErrorView ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(shown == loadingView ? View.VISIBLE : View.GONE);
        pullRefreshGrid.setVisibility(shown == pullRefreshGrid ? View.VISIBLE : View.GONE);
    }

    private final DataCallback2<WallpaperPage> firstPageCallback = new DataCallback2<WallpaperPage>() {
        @Override
        public void onSuccess(WallpaperPage result) {
            // The loader may answer after the fragment is detached, and views are left untouched
            // then.
            if (getActivity() == null) {
                return;
            }
            // The first page replaces the list instead of appending, so a reload after an error
            // does not duplicate items.
            displayedItems.clear();
            if (result.wallpapers != null) {
                displayedItems.addAll(result.wallpapers);
            }
            nextPage = 2;
            adapter.notifyDataSetChanged();
            showState(pullRefreshGrid);
        }

        @Override
        public void onFailure(WallpaperPage result, int status, String message) {
            if (getActivity() != null) {
                showState(networkErrorView);
            }
        }
    };

    // Pull-up load of the next page; pages past pageCount are dropped, as in the sibling tabs.
    private final DataCallback2<WallpaperPage> loadMoreCallback = new DataCallback2<WallpaperPage>() {
        @Override
        public void onSuccess(WallpaperPage result) {
            if (getActivity() == null) {
                return;
            }
            // Example: with pageCount 3 and nextPage 3, page 3 is appended and nextPage becomes 4.
            // The next pull asks for page 4, and since 4 > 3 the result is dropped and the grid
            // stays as it is. A null wallpapers list is also dropped without advancing.
            if (nextPage <= result.pageCount && result.wallpapers != null) {
                nextPage++;
                displayedItems.addAll(result.wallpapers);
                adapter.notifyDataSetChanged();
            }
            // Ends the pull indicator in every success case, including dropped pages.
            pullRefreshGrid.onRefreshComplete();
            showState(pullRefreshGrid);
        }

        @Override
        public void onFailure(WallpaperPage result, int status, String message) {
            if (getActivity() == null) {
                return;
            }
            pullRefreshGrid.onRefreshComplete();
            // A failed load-more replaces the whole grid with the error view. Reload then starts
            // again from page 1.
            showState(networkErrorView);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_reload || getActivity() == null) {
            return;
        }
        showState(loadingView);
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            // Reset so the first page is requested; firstPageCallback then clears the list before
            // filling it.
            nextPage = 1;
            loader.getCategoryData(nextPage, PAGE_SIZE, 0, TYPE, firstPageCallback);
        } else {
            // keeps the spinner up briefly, so the tap is seen
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached during the delay.
                    if (getActivity() != null) {
                        showState(networkErrorView);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onDestroy() {
        // loader is null if onCreateView never ran.
        if (loader != null) {
            loader.destroy();
        }
        super.onDestroy();
    }
}
