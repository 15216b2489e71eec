/*
 * Runs a keyword search screen that switches between a keyword panel and a paged result grid.
 * initHotKeys reads hot and history keywords from the stats preferences before initView turns them
 * into tappable chips, so that order in onCreate matters. Typing, chip taps, the error view and an
 * incoming tag keyword all set keyword and call a search overload. That overload updates history,
 * asks WallpaperDataLoader for one page and fills the shared wallpapers list the adapter shows.
 * The page, hasMore and searchGeneration fields carry state between a search and its
 * pull-to-load-more follow-ups.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.view.MyFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.WallpaperDataLoader;
import unnamed.DataCallback;
import unnamed.FlurryStats;
import unnamed.MediaAdItem;
import unnamed.SharedPrefsKeys;
import unnamed.DisplayUtils;
import unnamed.ToastUtil;
import unnamed.CategoryDetailAdapter;
import android.view.View.OnClickListener;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private View            vLoading;
    private View            vWallpaperLayout;
    private View            vKeywordsLayout;
    private View            vNetworkError;
    private View            vNoData;
    private ImageView       ivBack;
    private EditText        etSearch;
    private ImageView       ivClearText;
    private PullToRefreshGridView   gvWallpaper;
    
    private MyFlowLayout    rvHotKeywords;
    private MyFlowLayout    rvHistoryKeywords;
    private ImageView       ivClearHistory;
    private MyFlowLayout    rvResultKeywords;

    /**
     * hotKeywords feeds chips on both the keyword panel and the result screen; historyKeywords
     * gets the newest keyword at the front when search(boolean) adds it.
     */
    private List<String>    hotKeywords;
    private List<String>    historyKeywords;
    
    private WallpaperDataLoader       wallpaperSearcher;
    private CategoryDetailAdapter    wallAdapter;
    
    /**
     * Backing list shared with wallAdapter, so it is changed in place and only assigned once, in
     * onCreate.
     */
    private List<MediaAdItem>    wallpapers;
    private String          keyword;
    private boolean         pendingLoad = false;
    private boolean         hasMore = true;
    /**
     * Next page to request: callers reset it to 1 before a fresh search, and it only advances
     * after a successful response, so a failed request asks for the same page again.
     */
    private int             page = 1;
    private int             pageSize = 20;
    /**
     * Counter stamped on each request; a fresh search increments it while a load-more reuses it,
     * which lets a callback tell that a newer search has replaced its own.
     */
    private int             searchGeneration = 0;
    /**
     * Intent extras read in onCreate; together they decide in initView whether a search starts at
     * once.
     */
    private String          fromSource;
    private String          intentKeyword;

    /**
     * Gives one span to items whose compressQuality is one of the five listed values and two spans
     * to the rest. Negative positions get one span, and positions at or beyond the list size get
     * two. For example, an item with quality 103 takes one span and one with 50 takes two.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int i) {
            return (i < 0) ? 1 : ((i < wallpapers.size() && (wallpapers.get(i).compressQuality == 100
                    || wallpapers.get(i).compressQuality == 103
                    || wallpapers.get(i).compressQuality == 102
                    || wallpapers.get(i).compressQuality == 104
                    || wallpapers.get(i).compressQuality == 105)) ? 1 : 2);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置状态栏背景和字体颜色
            setStatusBarUpperAPI21(getResources().getColor(R.color.new_title_state_bar_color));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        
        // The loader and lists are created before initHotKeys and initView, which fill and bind
        // them.
        wallpaperSearcher = new WallpaperDataLoader(this);
        wallpapers = new ArrayList<>();
        hotKeywords = new ArrayList<>();
        historyKeywords = new ArrayList<>();
        
        fromSource = getIntent().getStringExtra("from");
        intentKeyword = getIntent().getStringExtra("keyword");

        initHotKeys();
        initView();
    }

    public void initHotKeys() {
        SharedPreferences sp = SharedPrefsKeys.getStatShared(this);
        // The stored value is a JSON array string; a missing or empty value falls back to six
        // built-in keywords.
        String jsonString = sp.getString("hot_keywords", "");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    hotKeywords.add(jsonArray.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hotKeywords.add("Son Goku");
            hotKeywords.add("naruto");
            hotKeywords.add("Vegeta");
            hotKeywords.add("Overwatch");
            hotKeywords.add("Uchiha Sasuke");
            hotKeywords.add("Uzumaki Naruto");
        }

        // History has no defaults; the clear button stores an empty string, which loads here as an
        // empty list.
        jsonString = sp.getString("history_keywords", "");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    historyKeywords.add(jsonArray.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public void initView() {
        vLoading            = findViewById(R.id.loading_layout);
        vWallpaperLayout    = findViewById(R.id.wallpaper_layout);
        vKeywordsLayout     = findViewById(R.id.keyword_layout);
        vNetworkError       = findViewById(R.id.network_error_layout);
        vNetworkError.setOnClickListener(this);
        vNoData             = findViewById(R.id.no_data_layout);
        ivBack              = (ImageView)findViewById(R.id.back_btn);
        ivBack.setOnClickListener(this);
        etSearch            = (EditText)findViewById(R.id.et_input_text);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled. It is consumed even for empty
                // input so the keyboard still closes, while other actions return false for default
                // handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String input = etSearch.getText().toString().trim();
                    if (TextUtils.isEmpty(input)) {
                        ToastUtil.showToast(SearchActivity.this, "Please input keyword");
                    } else {
                        keyword = input;
                        // Resetting page makes the new keyword start from its first page.
                        page = 1;
                        search(false);
                    }
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // INVISIBLE rather than GONE keeps the clear icon's layout space while it is
                // hidden.
                ivClearText.setVisibility(etSearch.getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etSearch.setOnClickListener(this);
        
        ivClearText         = (ImageView)findViewById(R.id.iv_text_delete);
        ivClearText.setOnClickListener(this);
        gvWallpaper         = (PullToRefreshGridView)findViewById(R.id.gv_wallpaper);
        wallAdapter = new CategoryDetailAdapter(this, wallpapers);
        // Pulling from the end is the load-more gesture; a successful search may switch it to
        // DISABLED when a short page arrives.
        gvWallpaper.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gvWallpaper.setAdapter(wallAdapter);
        gvWallpaper.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                FlurryStats.flurryRecommend();
                // search(true) keeps the current keyword and page and appends the next page to the
                // grid.
                search(true);
            }
        });

        
        rvHotKeywords = (MyFlowLayout)findViewById(R.id.hot_keywords);
        rvHistoryKeywords = (MyFlowLayout)findViewById(R.id.history_keywords);
        rvResultKeywords = (MyFlowLayout)findViewById(R.id.result_hot_key_layout);
        ivClearHistory = (ImageView)findViewById(R.id.iv_history_delete);
        ivClearHistory.setOnClickListener(this);
        
        addHotKeywordViews();
        addHistoryKeywordViews();
        addResultKeywordViews();

        // A search starts immediately only when the activity is launched from a tag click with a
        // non-empty keyword; otherwise the keyword panel waits for input.
        if ("tag_click".equals(fromSource) && !TextUtils.isEmpty(intentKeyword)) {
            doDefaultSearch();
        }
    }

    /**
     * Uses the overload that takes the keyword as an argument; page is still at its initial value
     * of 1 here.
     */
    public void doDefaultSearch() {
        search(false, intentKeyword);
    }
    
    private void addHotKeywordViews() {
        ViewGroup.MarginLayoutParams childParam = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // Margins of 8dp left, right and bottom space the chips in the flow layout; one params
        // object is shared by every chip.
        childParam.setMargins(DisplayUtils.dpToPx(this, 8), 0, DisplayUtils.dpToPx(this, 8), DisplayUtils.dpToPx(this, 8));

        int size = hotKeywords.size();
        for (int i = 0; i < size; i++) {
            final TextView keywordView = new TextView(SearchActivity.this);
            keywordView.setHeight(DisplayUtils.dpToPx(SearchActivity.this, 24));
            // The tag holds the chip's index into hotKeywords, and the click handler reads it back
            // to pick the keyword.
            keywordView.setTag(i);
            keywordView.setTextSize(12);
            keywordView.setGravity(Gravity.CENTER);
            keywordView.setText(hotKeywords.get(i));
            keywordView.setPadding(DisplayUtils.dpToPx(SearchActivity.this, 14), 0,
                    DisplayUtils.dpToPx(SearchActivity.this, 14), 0);
            keywordView.setTextColor(getResources().getColor(R.color.search_keywords));
            keywordView.setBackgroundResource(R.drawable.search_keywords_bg);

            rvHotKeywords.addView(keywordView, childParam);
            keywordView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyword = hotKeywords.get((Integer) keywordView.getTag());
                    page = 1;
                    search(false);
                }
            });
        }
    }

    private void addHistoryKeywordViews() {
        ViewGroup.MarginLayoutParams childParam = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        childParam.setMargins(DisplayUtils.dpToPx(this, 8), 0, DisplayUtils.dpToPx(this, 8), DisplayUtils.dpToPx(this, 8));

        int size = historyKeywords.size();
        // At most 20 history chips are shown, matching the 20 entries search(boolean) saves; a
        // longer in-memory list is cut here.
        int dataLimit = 20;
        for (int i = 0; i < size && i < dataLimit; i++) {
            final TextView keywordView = new TextView(SearchActivity.this);
            keywordView.setHeight(DisplayUtils.dpToPx(SearchActivity.this, 24));
            // Tags are indexes into historyKeywords; the chips are rebuilt each time search adds
            // to the list, so the indexes stay aligned.
            keywordView.setTag(i);
            keywordView.setTextSize(12);
            keywordView.setGravity(Gravity.CENTER);
            keywordView.setText(historyKeywords.get(i));
            keywordView.setPadding(DisplayUtils.dpToPx(SearchActivity.this, 14), 0,
                    DisplayUtils.dpToPx(SearchActivity.this, 14), 0);
            keywordView.setTextColor(getResources().getColor(R.color.search_keywords));
            keywordView.setBackgroundResource(R.drawable.search_keywords_bg);

            rvHistoryKeywords.addView(keywordView, childParam);
            keywordView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyword = historyKeywords.get((Integer) keywordView.getTag());
                    page = 1;
                    search(false);
                }
            });
        }
    }

    /**
     * Builds the same hot keyword chips into the result screen's layout, so a new search can start
     * from the results view.
     */
    private void addResultKeywordViews() {
        ViewGroup.MarginLayoutParams childParam = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        childParam.setMargins(DisplayUtils.dpToPx(this, 8), 0, DisplayUtils.dpToPx(this, 8), DisplayUtils.dpToPx(this, 8));

        for (int i = 0; i < hotKeywords.size(); i++) {
            final TextView keywordView = new TextView(SearchActivity.this);
            keywordView.setHeight(DisplayUtils.dpToPx(SearchActivity.this, 24));
            keywordView.setTag(i);
            keywordView.setTextSize(12);
            keywordView.setGravity(Gravity.CENTER);
            keywordView.setText(hotKeywords.get(i));
            keywordView.setPadding(DisplayUtils.dpToPx(SearchActivity.this, 14), 0,
                    DisplayUtils.dpToPx(SearchActivity.this, 14), 0);
            keywordView.setTextColor(getResources().getColor(R.color.search_keywords));
            keywordView.setBackgroundResource(R.drawable.search_keywords_bg);
            rvResultKeywords.addView(keywordView, childParam);
            keywordView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyword = hotKeywords.get((Integer) keywordView.getTag());
                    page = 1;
                    search(false);
                }
            });
        }
    }
    
    /**
     * Steps back through three states. From the keyword panel opened over existing results, it
     * returns to those results and restores their keyword. From the result view, it clears the
     * results and keyword and shows the keyword panel. Otherwise it closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (wallpapers != null && wallpapers.size() > 0 && vKeywordsLayout.getVisibility() == View.VISIBLE) {
            hideKeyboard();
            vKeywordsLayout.setVisibility(View.GONE);
            vWallpaperLayout.setVisibility(View.VISIBLE);
            etSearch.setText(keyword);
        } else if (vWallpaperLayout.getVisibility() == View.VISIBLE) {
            vKeywordsLayout.setVisibility(View.VISIBLE);
            vLoading.setVisibility(View.GONE);
            vWallpaperLayout.setVisibility(View.GONE);
            vNetworkError.setVisibility(View.GONE);
            vNoData.setVisibility(View.GONE);
            // With the list empty, the next back press from the keyword panel skips the first
            // branch and finishes, since that branch needs results.
            wallpapers.clear();
            etSearch.setText("");
            keyword = "";
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        wallpaperSearcher.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_history_delete:
                historyKeywords.clear();
                rvHistoryKeywords.removeAllViews();
                // An empty string is what initHotKeys reads as no history, so the cleared state
                // holds after a restart.
                SharedPrefsKeys.getStatShared(this).edit().putString("history_keywords", "").commit();
                break;
            case R.id.iv_text_delete:
                etSearch.setText("");
                break;
            case R.id.network_error_layout:
                // Retries with the current keyword and page.
                search(false);
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.et_input_text:
                // Tapping the input reopens the keyword panel but keeps wallpapers, so the first
                // branch of onBackPressed can return to the results.
                vKeywordsLayout.setVisibility(View.VISIBLE);
                vLoading.setVisibility(View.GONE);
                vWallpaperLayout.setVisibility(View.GONE);
                vNetworkError.setVisibility(View.GONE);
                vNoData.setVisibility(View.GONE);
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token is used, so the keyboard closes whichever view holds focus.
        imm.hideSoftInputFromWindow(SearchActivity.this.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Starts a fresh search (loadMore false) or fetches the next page for the current keyword
     * (loadMore true); callers set keyword and page beforehand. Only a fresh search switches
     * views, copies the keyword into the input and records history.
     */
    public void search(final boolean loadMore) {
        hideKeyboard();
        if (!loadMore) {
            vKeywordsLayout.setVisibility(View.GONE);
            vNetworkError.setVisibility(View.GONE);
            vNoData.setVisibility(View.GONE);
            vLoading.setVisibility(View.VISIBLE);
            etSearch.setText(keyword);

            // A new keyword goes to the front of history; a repeated one keeps its old position.
            if (!historyKeywords.contains(keyword)) {
                historyKeywords.add(0, keyword);
                try {
                    JSONArray jsonArray = new JSONArray();
                    int size = historyKeywords.size();
                    int dataLimit = 20;
                    // Only the 20 newest entries are written; with 25 in memory, entries 0 to 19
                    // are saved.
                    for (int i = 0; i < size && i < dataLimit; i++) {
                        jsonArray.put(historyKeywords.get(i));
                    }
                    SharedPreferences pref = SharedPrefsKeys.getStatShared(this);
                    pref.edit().putString("history_keywords", jsonArray.toString()).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Chips are rebuilt so their index tags match the updated list.
                rvHistoryKeywords.removeAllViews();
                addHistoryKeywordViews();
            }
        }
        // Example: searches A and B get generations 1 and 2. If A's response arrives after B
        // started, 1 != 2 and it is dropped, while a load-more made during B keeps 2 and is
        // accepted.
        final int generation = loadMore ? searchGeneration : ++searchGeneration;
        wallpaperSearcher.searchWallpaper(keyword, page, pageSize, new DataCallback<List<MediaAdItem>>() {
            @Override
            public void onSuccess(List<MediaAdItem> searchResults) {
                // The response can arrive after the activity is finishing, or after a newer
                // search started, so the views are left untouched then.
                if (isFinishing() || generation != searchGeneration) {
                    return;
                }
                page++;
                // With pageSize 20, a page of 13 results sets hasMore false and disables pulling
                // below; exactly 20 keeps it on, even if the next page turns out empty.
                if (searchResults.size() < pageSize) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                // A fresh search replaces the old results, and a load-more appends to them.
                if (!loadMore) {
                    wallpapers.clear();
                }
                wallpapers.addAll(searchResults);
                wallAdapter.notifyDataSetChanged();
                // Ends the pull indicator whether or not this request came from a pull.
                gvWallpaper.onRefreshComplete();
                if (!loadMore)
                    gvWallpaper.getRefreshableView().smoothScrollToPosition(0);

                if (!loadMore) {
                    vLoading.setVisibility(View.GONE);
                    vWallpaperLayout.setVisibility(View.VISIBLE);
                }
                // A short page ends pulling for this keyword; a new search with a full page
                // allows it again.
                gvWallpaper.setMode(hasMore ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
            }
            
            @Override
            public void onFailure(int errCode, String errMsg) {
                if (isFinishing()) {
                    return;
                }
                if (generation != searchGeneration) {
                    return;
                }
                if (loadMore) {
                    hasMore=false;
                } else {
                    // Error code 999 shows the network error view, whose click retries; any other
                    // code shows the no-data view. A failed load-more leaves the current results
                    // on screen and only clears hasMore.
                    if (errCode == 999) {
                        vLoading.setVisibility(View.GONE);
                        vWallpaperLayout.setVisibility(View.GONE);
                        vNetworkError.setVisibility(View.VISIBLE);
                    } else {
                        vLoading.setVisibility(View.GONE);
                        vWallpaperLayout.setVisibility(View.GONE);
                        vNoData.setVisibility(View.VISIBLE);
                    }
                }
                gvWallpaper.onRefreshComplete();
            }
        });
    }
    

    /**
     * Fresh-search variant that takes the keyword as an argument, used by doDefaultSearch. It
     * leaves page unchanged, appends a new keyword at the end of history and writes the whole list
     * with no 20-entry limit. Its success callback neither scrolls to the top nor changes the pull
     * mode.
     */
    public void search(final boolean loadMore, String search) {
        hideKeyboard();
        if (!loadMore) {
            keyword = search;
            vKeywordsLayout.setVisibility(View.GONE);
            vNetworkError.setVisibility(View.GONE);
            vNoData.setVisibility(View.GONE);
            vLoading.setVisibility(View.VISIBLE);
            etSearch.setText(keyword);

            if (!historyKeywords.contains(keyword)) {
                historyKeywords.add(keyword);
                try {
                    JSONArray jsonArray = new JSONArray();
                    int size = historyKeywords.size();
                    for (int i = 0; i < size; i++) {
                        jsonArray.put(historyKeywords.get(i));
                    }
                    SharedPreferences pref = SharedPrefsKeys.getStatShared(this);
                    pref.edit().putString("history_keywords", jsonArray.toString()).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rvHistoryKeywords.removeAllViews();
                addHistoryKeywordViews();
            }
        }
        // Same generation rule as search(boolean): a fresh call increments searchGeneration so
        // older responses are ignored.
        final int generation = loadMore ? searchGeneration : ++searchGeneration;
        wallpaperSearcher.searchWallpaper(keyword, page, pageSize, new DataCallback<List<MediaAdItem>>() {
            @Override
            public void onSuccess(List<MediaAdItem> searchResults) {
                if (isFinishing() || generation != searchGeneration) {
                    return;
                }
                page++;
                // hasMore follows the same rule as search(boolean); for example, 20 results with
                // pageSize 20 set it to true.
                if (searchResults.size() < pageSize) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                if (!loadMore) {
                    wallpapers.clear();
                }
                wallpapers.addAll(searchResults);
                wallAdapter.notifyDataSetChanged();
                gvWallpaper.onRefreshComplete();

                if (!loadMore) {
                    vLoading.setVisibility(View.GONE);
                    vWallpaperLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (isFinishing()) {
                    return;
                }
                if (generation != searchGeneration) {
                    return;
                }
                if (loadMore) {
                    hasMore=false;
                } else {
                    if (errCode == 999) {
                        vLoading.setVisibility(View.GONE);
                        vWallpaperLayout.setVisibility(View.GONE);
                        vNetworkError.setVisibility(View.VISIBLE);
                    } else {
                        vLoading.setVisibility(View.GONE);
                        vWallpaperLayout.setVisibility(View.GONE);
                        vNoData.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
