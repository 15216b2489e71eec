/*
 * Loads recommended wallpapers page by page into a pull-to-refresh grid. onCreate shows the
 * spinner and asks for page 1; each pull at the end asks for the next page, and a tap on the error
 * or empty message retries. Subclasses change the header, the loader call and the analytics name
 * through setupHeader, loadPage and pageName. The loading flag keeps to one request at a time, and
 * loadedPages advances only on success, so a failed page is asked for again on the next pull or
 * retry.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CategoryDetailAdapter;
import unnamed.DataCallback;
import unnamed.MediaAdItem;
import unnamed.ToastUtil;
import unnamed.WallpaperDataLoader;

/**
 * Daily recommendation: a grid of recommended wallpapers, a page at a time, the next page on a
 * pull at the end. Opened from the drawer, the home-screen shortcut and the new/hot wallpaper
 * notifications (through SplashActivity, with "from"). A tap opens the preview. EventActivity
 * reuses the page with a topic header and the topic's items.
 */
public class DailyWallpaperRecommend extends BaseActivity {

    /**
     * Items asked for per request; subclasses pass the same size to their own loader call.
     */
    protected static final int PAGE_SIZE = 21;
    /**
     * Created in onCreate before setupHeader runs, so subclasses can use it from there on;
     * destroyed in onDestroy.
     */
    protected WallpaperDataLoader loader;
    private PullToRefreshGridView gridView;
    private View loadingView;
    private TextView messageView;
    private CategoryDetailAdapter adapter;
    /**
     * Shared with the adapter: pages are appended here and the adapter is then notified.
     */
    private final List<MediaAdItem> items = new ArrayList<>();
    private int loadedPages = 0;
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paged_grid);
        loader = new WallpaperDataLoader(this);
        // Runs after the layout is set so subclasses can find their header views; false closes the
        // page before any listener or request is set up.
        if (!setupHeader((TextView) findViewById(R.id.tv_paged_title))) {
            finish();
            return;
        }
        findViewById(R.id.tv_paged_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadingView = findViewById(R.id.v_paged_loading);
        messageView = (TextView) findViewById(R.id.tv_paged_message);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showState(true, 0);
                loadNextPage();
            }
        });
        gridView = (PullToRefreshGridView) findViewById(R.id.gv_paged);
        adapter = new CategoryDetailAdapter(this, items);
        gridView.setAdapter(adapter);
        // Only a pull past the end of the grid loads more; pulling at the top does nothing.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                loadNextPage();
            }
        });
        // Each opening is logged, including a new intent delivered to a running instance through
        // onNewIntent.
        logOpen(getIntent());
        showState(true, 0);
        loadNextPage();
    }

    /**
     * Sets the title (and the header, in subclasses). Returns false when the page cannot be shown.
     */
    protected boolean setupHeader(TextView titleView) {
        titleView.setText(R.string.daily_recommend);
        return true;
    }

    protected void loadPage(int page, DataCallback<List<MediaAdItem>> callback) {
        loader.getMainRecommendWallpaper(page, PAGE_SIZE, callback);
    }

    protected String pageName() {
        return "daily_recommend";
    }

    private void logOpen(Intent intent) {
        Map<String, String> params = new HashMap<>();
        String from = intent.getStringExtra("from");
        // Without a "from" extra the page counts as opened inside the app.
        params.put("from", from == null ? "app" : from);
        FlurryAgent.logEvent(pageName() + "_open", params);
    }

    /**
     * loading: the spinner alone; otherwise the grid, or the message (error or empty) when
     * messageRes is not 0.
     */
    private void showState(boolean loading, int messageRes) {
        // Example: showState(true, 0) shows only the spinner; showState(false,
        // R.string.shell_no_data) hides the spinner and the grid and shows the message. With
        // messageRes 0 the old text is kept, only hidden.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        messageView.setVisibility(!loading && messageRes != 0 ? View.VISIBLE : View.GONE);
        if (messageRes != 0) {
            messageView.setText(messageRes);
        }
        gridView.setVisibility(!loading && messageRes == 0 ? View.VISIBLE : View.GONE);
    }

    private void loadNextPage() {
        // Ignores a pull or a retry while a request is running, so a page is neither skipped nor
        // fetched twice.
        if (loading) {
            return;
        }
        loading = true;
        // Example: with two pages loaded this asks for page 3; being final, page lets the callback
        // record it on success.
        final int page = loadedPages + 1;
        loadPage(page, new DataCallback<List<MediaAdItem>>() {
            @Override
            public void onSuccess(List<MediaAdItem> result) {
                loading = false;
                // The flag is cleared first so a late answer never blocks loading; the views are
                // only touched while the activity is not finishing.
                if (isFinishing()) {
                    return;
                }
                gridView.onRefreshComplete();
                loadedPages = page;
                if (result == null || result.isEmpty()) {
                    // No more pages: further pulls would only ask again for nothing.
                    gridView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    items.addAll(result);
                    adapter.notifyDataSetChanged();
                }
                // The empty message appears only when no page has returned items yet; otherwise
                // the grid stays visible.
                showState(false, items.isEmpty() ? R.string.shell_no_data : 0);
            }

            @Override
            public void onFailure(int code, String msg) {
                loading = false;
                if (isFinishing()) {
                    return;
                }
                gridView.onRefreshComplete();
                // With nothing shown yet, the failure becomes a full-page message that retries
                // when tapped; with items already shown, only a toast appears and a new pull is
                // the retry.
                if (items.isEmpty()) {
                    showState(false, R.string.shell_network_error);
                } else {
                    ToastUtil.showToast(DailyWallpaperRecommend.this, getString(R.string.shell_network_error));
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets later getIntent calls see the new extras; the grid is not reloaded.
        setIntent(intent);
        logOpen(intent);
    }

    @Override
    protected void onDestroy() {
        if (loader != null) {
            loader.destroy();
        }
        super.onDestroy();
    }
}
