/*
 * Shows one category's wallpapers in a pull-to-refresh grid with an all tab (type code 0) plus up
 * to three more tabs (codes 100, 103 and 102) for the codes listed in the category's thumbPath.
 * Each type code keeps its own item cache, page counter and saved scroll position, so switching
 * tabs redisplays cached items without fetching again. loadPage asks WallpaperDataLoader for the
 * next page of the selected type, and a successful result is posted through FragmentMessageHandler
 * to onPageLoaded. onPageLoaded appends the result to that type's cache and, if the type is still
 * selected, refills the list behind the adapter. initViews, run from onCreateView, creates the
 * caches, loader and handler, so it must run before any load, including the one in
 * onFragmentFirstVisible.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseLazyFragment;
import unnamed.WallpaperListAdapter;
import unnamed.SizedItem;
import unnamed.WallpaperPage;
import unnamed.MediaAdItem;
import unnamed.DataCallback2;
import unnamed.WallpaperDataLoader;

/**
 * Acts as the click listener for the four tabs and the network error layout; onClick tells them
 * apart by view id.
 */
public class CategoryChildFragment extends BaseLazyFragment implements View.OnClickListener {


    /**
     * The all tab stays visible, while the other three start hidden and are shown only when their
     * code appears in the category's thumbPath.
     */
    private TextView allTab, videoTab, ordinaryTab, vrTab;

    private PullToRefreshGridView gridView;
    private View rootView;

    private View loadingView;
    private View networkErrorLayout;
    private WallpaperListAdapter adapter;
    /**
     * Selected type code, one of 0, 100, 102 or 103. It is the key into scrollStates, the type
     * argument sent to the loader, and the value compared with each result's page field.
     */
    private int currentType;
    /**
     * Number of pages accepted so far for each type; loadPage requests the matching counter plus
     * one.
     */
    private int allPage, ordinaryPage, videoPage, vrPage;
    /**
     * Per-type caches that grow by one page's items for each accepted result.
     */
    private ArrayList<MediaAdItem> allItems;
    private ArrayList<MediaAdItem> ordinaryItems;
    private ArrayList<MediaAdItem> videoItems;
    private ArrayList<MediaAdItem> vrItems;
    private FragmentMessageHandler handler;
    /**
     * The list handed to the adapter. It is refilled in place with clear and addAll, followed by
     * notifyDataSetChanged, rather than being replaced.
     */
    private ArrayList<MediaAdItem> currentList;
    private WallpaperDataLoader loader;
    private SizedItem category;
    /**
     * Saved scroll positions keyed by type code. Entries are made for 0 in onFragmentFirstVisible
     * and for listed codes in initViews; saveScrollState only updates entries that already exist.
     */
    private SparseArray<ScrollState> scrollStates;
    private List<MediaAdItem> pendingItems;
    private String[] categories;

    /**
     * Counters start at zero and scrollStates is created here rather than in initViews, so saved
     * positions belong to the fragment object and not to its view.
     */
    public CategoryChildFragment(){
        currentType = 0;
        allPage = 0;
        ordinaryPage = 0;
        videoPage = 0;
        vrPage = 0;
        scrollStates = new SparseArray<ScrollState>();
        pendingItems = new ArrayList<MediaAdItem>();
    }

    /*
        bind views, show the tabs this category has and set up the grid
     */
    private void initViews() {

        vrTab = (TextView) rootView.findViewById(R.id.tv_vr);
        videoTab = (TextView) rootView.findViewById(R.id.tv_video);
        ordinaryTab = (TextView) rootView.findViewById(R.id.tv_ordinary);
        allTab = (TextView) rootView.findViewById(R.id.tv_all);

        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.rv);

        networkErrorLayout = rootView.findViewById(R.id.layout_network_error);
        loadingView = rootView.findViewById(R.id.v_loading);
        networkErrorLayout.setOnClickListener(this);
        allTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        ordinaryTab.setOnClickListener(this);
        vrTab.setOnClickListener(this);

        videoTab.setVisibility(View.GONE);
        ordinaryTab.setVisibility(View.GONE);
        vrTab.setVisibility(View.GONE);

        // For example, a thumbPath of "100,103" shows the ordinary and video tabs, adds scroll
        // entries for 100 and 103, and leaves the vr tab hidden. Other codes are ignored, and the
        // null checks make repeated codes harmless.
        categories = category.thumbPath.split(",");
        for(int i=0; i<categories.length; i++){
            if("100".equals(categories[i])){
                ordinaryTab.setVisibility(View.VISIBLE);
                if(scrollStates.get(100) == null) {
                    ScrollState state = new ScrollState(0, 0);
                    scrollStates.put(100, state);
                }
            }
            if("103".equals(categories[i])){
                videoTab.setVisibility(View.VISIBLE);
                if(scrollStates.get(103) == null) {
            ScrollState state = new ScrollState(0, 0);
            scrollStates.put(103, state);
        }
    }
    if("102".equals(categories[i])) {
        vrTab.setVisibility(View.VISIBLE);
        if (scrollStates.get(102) == null) {
            ScrollState state = new ScrollState(0, 0);
            scrollStates.put(102, state);
        }
    }
}

        // The caches are created only here, and initViews runs only when rootView is null, so
        // cached items survive a later onCreateView that reuses the view.
        currentList = new ArrayList<MediaAdItem>();
        allItems = new ArrayList<>();
        videoItems = new ArrayList<>();
        vrItems = new ArrayList<>();
        ordinaryItems = new ArrayList<>();

        // Only pulling from the bottom end fires onPullUpToRefresh, which loads the next page of
        // the selected type; the pull-down handler does nothing.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        adapter = new WallpaperListAdapter(getContext(), currentList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(adapter);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Recording on every scroll-state change keeps the saved position for the current
                // tab up to date before the user switches away.
                saveScrollState();
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadPage();
            }
        });

        // An existing loader is kept rather than recreated.
        if (loader == null) {
            loader = new WallpaperDataLoader(getContext());
        }
        // The handler has no explicit Looper, so it uses the thread running onCreateView. Results
        // posted from onSuccess are therefore handled there, and the handler must exist before any
        // loadPage callback arrives.
        handler = new FragmentMessageHandler(this);

    }

    /**
     * Returns a span of 2 for an item in currentList whose compressQuality is 97, 101 or 96, and 1
     * otherwise; the position must be valid in currentList.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if(currentList.get(position).compressQuality == 97) {
                return 2;
            }else if(currentList.get(position).compressQuality == 101){
                return 2;
            }else if(currentList.get(position).compressQuality == 96) {
                return 2;
            }
            return 1;
        }
    };

    /**
     * Gives the tab for the given code the selected background and white text, and gives the other
     * three the unselected style; a code outside 0, 100, 103 and 102 changes nothing.
     */
    private void updateTabs(int type){
        if(type == 0){
            allTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_selected));
            videoTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            vrTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            ordinaryTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            allTab.setTextColor(getContext().getResources().getColor(R.color.text_white));
            videoTab.setTextColor(getContext().getResources().getColor(R.color.tab_text_unselector));
            vrTab.setTextColor(getContext().getResources().getColor(R.color.tab_text_unselector));
            ordinaryTab.setTextColor(getContext().getResources().getColor(R.color.tab_text_unselector));
        }else if(type == 100){
            allTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            videoTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            vrTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            ordinaryTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_selected));
            allTab.setTextColor(getContext().getResources().getColor(R.color.tab_text_unselector));
            videoTab.setTextColor(getContext().getResources().getColor(R.color.tab_text_unselector));
            vrTab.setTextColor(getContext().getResources().getColor(R.color.tab_text_unselector));
            ordinaryTab.setTextColor(getContext().getResources().getColor(R.color.text_white));
        }else if(type == 103){
            allTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            videoTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_selected));
            vrTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            ordinaryTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            allTab.setTextColor(getContext().getResources().getColor(R.color.tab_text_unselector));
            videoTab.setTextColor(getContext().getResources().getColor(R.color.text_white));
            vrTab.setTextColor(getContext().getResources().getColor(R.color.tab_text_unselector));
            ordinaryTab.setTextColor(getContext().getResources().getColor(R.color.tab_text_unselector));
        }else if(type == 102){
            allTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            videoTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            vrTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_selected));
            ordinaryTab.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.drawable_category_child_unselected));
            allTab.setTextColor(getContext().getResources().getColor(R.color.tab_text_unselector));
            videoTab.setTextColor(getContext().getResources().getColor(R.color.tab_text_unselector));
            vrTab.setTextColor(getContext().getResources().getColor(R.color.text_white));
            ordinaryTab.setTextColor(getContext().getResources().getColor(R.color.tab_text_unselector));
        }
    }

    /**
     * scroll to position in list
     * @param index position to select
     * @param top - saved top offset of the first visible item (not used)
     */
    private void scrollToPosition(int index, int top) {
        // A negative index is ignored. Posting delays setSelection until the grid has handled the
        // notifyDataSetChanged that comes before every call.
        if(index >= 0){
            final int position = index;
            final GridView refreshable = gridView.getRefreshableView();
            refreshable.post(new Runnable() {
                @Override
                public void run() {
                    refreshable.setSelection(position);
                }
            });
        }
    }

    private void onPageLoaded(WallpaperPage page) {

        if (page == null) {
            return;
        }

        // The page field of a result holds the type code, not a page index. A type's counter goes
        // up only while it is below pageCount. For example, with pageCount 3 the counter goes 0,
        // 1, 2, 3, and a fourth result for that type is dropped without being appended.
        if (page.wallpapers != null) {
            if (page.page == 0) {
                if(allPage < page.pageCount){
                    allPage++;
                    if ((page.wallpapers != null) && page.wallpapers.size() > 0) {
                        allItems.addAll(page.wallpapers);
                    }
                }
            } else if (page.page == 100) {
                if(ordinaryPage < page.pageCount){
                    ordinaryPage++;
                    if ((page.wallpapers != null) && page.wallpapers.size() > 0) {
                        ordinaryItems.addAll(page.wallpapers);
                    }
                }
            } else if (page.page == 103) {
                if(videoPage < page.pageCount){
                    videoPage++;
                    if ((page.wallpapers != null) && page.wallpapers.size() > 0) {
                        videoItems.addAll(page.wallpapers);
                    }
                }
            } else if(page.page == 102){
                if(vrPage < page.pageCount){
                    vrPage++;
                    if ((page.wallpapers != null) && page.wallpapers.size() > 0) {
                        vrItems.addAll(page.wallpapers);
                    }
                }
            }
        }

        // A result for a type that is no longer selected only fills that type's cache; it is shown
        // when its tab is chosen later through onClick.
        if(currentType == page.page) {
            try {
                gridView.setVisibility(View.VISIBLE);
                networkErrorLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);

                // The whole accumulated cache is copied in, not just the new page, and the saved
                // position is restored afterwards so appending does not jump the grid back to the
                // top.
                currentList.clear();
                if (page.page == 0) {
                    currentList.addAll(allItems);
                } else if (page.page == 102) {
                    currentList.addAll(vrItems);
                } else if (page.page == 103) {
                    currentList.addAll(videoItems);
                } else if (page.page == 100) {
                    currentList.addAll(ordinaryItems);
                }

                adapter.notifyDataSetChanged();

                // scroll to last position
                if(scrollStates.get(currentType) != null) {
                    scrollToPosition(scrollStates.get(currentType).firstVisiblePosition, scrollStates.get(currentType).top);
                }
            } catch (Exception ex) {
            }
        }

    }

    /**
     * A currentType outside the four known codes leaves page at 0.
     */
    private void loadPage(){
        int page = 0;
        if(currentType == 0){
            page = allPage+1;
        }else if(currentType == 100){
            page = ordinaryPage+1;
        }else if(currentType == 103){
            page = videoPage+1;
        }else if(currentType == 102){
            page = vrPage+1;
        }

        // Passes the page number, 16, the category's width and the type code. Failures come back
        // to onFailure here, while successes are routed through the handler.
        loader.getCategoryData(page, 16, category.width, currentType, new DataCallback2<WallpaperPage>() {
            @Override
            public void onFailure(WallpaperPage data, int error, String msg) {
                try {
                    gridView.onRefreshComplete();

                    // The error layout replaces the grid only when the failed type is still
                    // selected and has nothing cached. Otherwise the grid keeps its items and only
                    // the pull indicator stops. A null data object changes nothing beyond that.
                    if (data != null && data.page == currentType) {
                        if (data.page == 0) {
                            if (allItems.size() > 0) {

                            } else {
                                gridView.setVisibility(View.GONE);
                                networkErrorLayout.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                            }
                        } else if (data.page == 102) {
                            if (vrItems.size() > 0) {

                            } else {
                                gridView.setVisibility(View.GONE);
                                networkErrorLayout.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                            }
                        } else if (data.page == 103) {
                            if (videoItems.size() > 0) {

                            } else {
                                gridView.setVisibility(View.GONE);
                                networkErrorLayout.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                            }
                        } else if (data.page == 100) {
                            if (ordinaryItems.size() > 0) {

                            } else {
                                gridView.setVisibility(View.GONE);
                                networkErrorLayout.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    }

                }catch (Exception ex){}
            }

            @Override
            public void onSuccess(WallpaperPage wallpapers) {
                // A null success posts nothing, so neither the grid nor the pull indicator
                // changes.
                if(wallpapers != null) {
                    Message message = Message.obtain();
                    message.obj = wallpapers;
                    // The value 1 in what is the only one handleMessage acts on.
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Records the first visible child's top offset and the grid's first visible position for the
     * selected type. It needs an existing entry for that type and at least one laid-out child.
     */
    private void saveScrollState() {
        try {
            GridView refreshableView = gridView.getRefreshableView();

            View itemView = refreshableView.getChildAt(0);

            if (itemView != null) {
                if (scrollStates.get(currentType) != null) {
                    scrollStates.get(currentType).top = itemView.getTop();
                    scrollStates.get(currentType).firstVisiblePosition = refreshableView.getFirstVisiblePosition();
                }
            }
        }catch(Exception ex){
        }

    }

    @Override
    public void onClick(View view) {
        // Each tab sets currentType and restyles the tabs first. If its cache has items, the cache
        // is shown, its saved position is restored and the method returns; otherwise control falls
        // through to the loading path below.
        switch (view.getId()) {
            case R.id.tv_vr:
                currentType = 102;
                updateTabs(currentType);
                if(vrItems.size() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    networkErrorLayout.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    currentList.clear();
                    currentList.addAll(vrItems);
                    adapter.notifyDataSetChanged();
                    if(scrollStates.get(102) != null) {
                        scrollToPosition(scrollStates.get(102).firstVisiblePosition, scrollStates.get(currentType).top);
                    }
                    // Returning here means a tab with cached items never triggers a fetch when it
                    // is selected.
                    return;
                }
                break;
            case R.id.tv_video:
                currentType = 103;
                updateTabs(currentType);
                if(videoItems.size() > 0){
                    gridView.setVisibility(View.VISIBLE);
                    networkErrorLayout.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    currentList.clear();
                    currentList.addAll(videoItems);
                    adapter.notifyDataSetChanged();
                    if(scrollStates.get(103) != null) {
                        scrollToPosition(scrollStates.get(currentType).firstVisiblePosition, scrollStates.get(currentType).top);
                    }
                    return;
                }
                break;
            case R.id.tv_ordinary:
                currentType = 100;
                updateTabs(currentType);
                if(ordinaryItems.size() > 0){
                    gridView.setVisibility(View.VISIBLE);
                    networkErrorLayout.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    currentList.clear();
                    currentList.addAll(ordinaryItems);
                    adapter.notifyDataSetChanged();
                    if(scrollStates.get(100) != null) {
                        scrollToPosition(scrollStates.get(currentType).firstVisiblePosition, scrollStates.get(currentType).top);
                    }
                    return;
                }
                break;
            case R.id.tv_all:
                currentType = 0;
                updateTabs(currentType);
                if(allItems.size() > 0){
                    gridView.setVisibility(View.VISIBLE);
                    networkErrorLayout.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    currentList.clear();
                    currentList.addAll(allItems);
                    adapter.notifyDataSetChanged();
                    if(scrollStates.get(0) != null) {
                        scrollToPosition(scrollStates.get(currentType).firstVisiblePosition, scrollStates.get(currentType).top);
                    }
                    return;
                }
                break;
            // A tap on the error layout falls through to the loading path, which retries the
            // selected type.
            case R.id.layout_network_error:
                break;
            // Views other than the five handled ones leave the screen unchanged.
            default:
                return;
        }
        // nothing cached for the selected tab yet: show loading and fetch
        gridView.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            category = (SizedItem)args.getSerializable("category");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls, so initViews and its lists,
        // counters and listeners are set up once per fragment.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_category_child, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The loader is released before the superclass teardown.
        if(loader != null) {
            loader.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        currentType = 0;
        if(scrollStates.get(0) == null) {
            ScrollState state = new ScrollState(0, 0);
            scrollStates.put(0, state);
        }
        loadPage();
    }

    /**
     * Static, and holding only a weak reference, so pending messages do not keep the fragment
     * alive.
     */
    static class FragmentMessageHandler extends android.os.Handler {

        private WeakReference<CategoryChildFragment> fragmentRef;

        public FragmentMessageHandler(CategoryChildFragment fragment) {
            this.fragmentRef = new WeakReference<CategoryChildFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            CategoryChildFragment fragment = fragmentRef.get();

            // Results are dropped once the fragment has been collected or its activity is gone or
            // finishing, so views are not updated for a closing screen.
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }

            if (msg.what == 1) {
                if (msg.obj != null && msg.obj instanceof WallpaperPage) {
                    // Stops the pull indicator before the page is merged, even if onPageLoaded
                    // later ignores the page.
                    fragment.gridView.onRefreshComplete();

                    WallpaperPage page = (WallpaperPage) msg.obj;
                    fragment.onPageLoaded(page);
                }
            }
        }
    }

    /**
     * Mutable holder of a type's first visible position and the top offset of that item;
     * saveScrollState updates it in place.
     */
    class ScrollState {
        public int firstVisiblePosition;
        public int top;

        public ScrollState(int index, int top){
            this.firstVisiblePosition = index;
            this.top = top;
        }
    }

    /**
     * A GridLayoutManager whose constructors pass straight to the superclass and whose only change
     * is the layout override.
     */
    public class MGridLayoutManager extends GridLayoutManager {

        public MGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public MGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public MGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Any exception from the superclass layout is printed and swallowed, so that layout
            // pass ends without rethrowing.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
