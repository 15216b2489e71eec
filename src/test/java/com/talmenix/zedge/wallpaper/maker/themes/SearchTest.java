/*
 * Tests the search screen by typing keywords as the keyboard's search action and then waiting on
 * the result grid's count. Before typing, the tests switch between StandInHost.server and
 * StandInHost.offline. They cover hot keywords filled in by the splash screen, the stored history
 * list, paging after a new search, and the no-data and network-error views.
 */
package com.talmenix.zedge.wallpaper.maker.themes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talmenix.zedge.wallpaper.maker.themes.activity.MainActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SearchActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SplashActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SharedPrefsKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Hot keywords, history, paged results, the no-data view and the network-error view. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static Activity search() {
        StandInHost.server();
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    static void type(Activity search, String keyword) {
        EditText input = (EditText) search.findViewById(R.id.et_input_text);
        input.setText(keyword);
        // IME_ACTION_SEARCH acts as pressing the keyboard's search key, which is what starts the
        // search here.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static int results(Activity search, int count) {
        final PullToRefreshBase<?> grid = (PullToRefreshBase<?>) search.findViewById(R.id.gv_wallpaper);
        // The waitFor result is ignored and the live count is returned. A timeout then shows up in
        // the caller's assertEquals as the real count, for example expected 5 but was 0.
        StandInHost.waitFor(() -> grid.getRefreshableView().getCount() == count, 15000);
        return grid.getRefreshableView().getCount();
    }

    static String chip(Activity search, int row, int index) {
        // Reads the text of child index inside the container with id row; the cast fails if that
        // child is not a TextView.
        return ((TextView) ((ViewGroup) search.findViewById(row)).getChildAt(index)).getText().toString();
    }

    @Test
    public void hotKeywordFromTheServerSearchesAndJoinsTheHistory() {
        StandInHost.server();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen fills the stat preference hot_keywords. The test waits until it is
        // non-empty before opening search, whose first chip must be "sea".
        assertTrue(StandInHost.waitFor(() -> !SharedPrefsKeys.getStatShared(splash).getString("hot_keywords", "").isEmpty(), 15000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.search_btn).performClick();
        Activity search = StandInHost.follow(main);
        assertEquals("sea", chip(search, R.id.hot_keywords, 0));
        ((ViewGroup) search.findViewById(R.id.hot_keywords)).getChildAt(0).performClick();
        assertEquals(5, results(search, 5));
        assertEquals(View.VISIBLE, search.findViewById(R.id.wallpaper_layout).getVisibility());
        assertEquals("sea", chip(search, R.id.history_keywords, 0));
    }

    @Test
    public void historyKeepsTwentyNewestFirstAndCanBeCleared() throws Exception {
        StandInHost.server();
        JSONArray stored = new JSONArray();
        for (int i = 0; i < 20; i++) {
            stored.put("k" + i);
        }
        // This activity is never set up and only provides a Context for the write. commit stores
        // synchronously, so all twenty entries are in place before the next SearchActivity is set
        // up.
        Activity search = Robolectric.buildActivity(SearchActivity.class).get();
        SharedPrefsKeys.getStatShared(search).edit().putString("history_keywords", stored.toString()).commit();
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(search, "cat");
        type(search, "k5");
        // Trace: "cat" is new, so it goes first and the oldest, k19, drops to keep 20: cat, k0 …
        // k18. "k5" already exists, so nothing moves: it stays at index 6 and k18 stays last.
        JSONArray now = new JSONArray(SharedPrefsKeys.getStatShared(search).getString("history_keywords", ""));
        assertEquals(20, now.length());
        assertEquals("cat", now.getString(0));
        assertEquals("k5", now.getString(6));
        assertEquals("k18", now.getString(19));
        // Clearing empties the row at once, and a newly set-up activity also shows none, so the
        // cleared list was stored.
        search.findViewById(R.id.iv_history_delete).performClick();
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.history_keywords)).getChildCount());
        assertEquals(0, Robolectric.buildActivity(SearchActivity.class).setup().get()
                .<ViewGroup>findViewById(R.id.history_keywords).getChildCount());
    }

    @Test
    public void aNewSearchPagesAgainAfterAShortOne() {
        Activity search = search();
        type(search, "sea");
        // The 5 results for "sea" end that search's paging. The new keyword "e" must page again:
        // 20 on its first load, and a pull-up adds 2 more for 22.
        assertEquals(5, results(search, 5));
        type(search, "e");
        assertEquals(20, results(search, 20));
        StandInHost.pullUp(search.findViewById(R.id.gv_wallpaper));
        assertEquals(22, results(search, 22));
    }

    @Test
    public void aSearchWithNoMatchShowsTheNoDataView() {
        Activity search = search();
        type(search, "zzzz");
        // No match shows only the no-data view, with both the results and the error view gone.
        assertTrue(StandInHost.waitFor(() -> search.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE, 15000));
        assertEquals(View.GONE, search.findViewById(R.id.wallpaper_layout).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.network_error_layout).getVisibility());
    }

    @Test
    public void networkErrorViewRetriesTheSearch() {
        Activity search = search();
        // Going offline after setup makes the "cat" search fail. Once StandInHost.server is called
        // again, clicking the error view retries it, yielding 2 results and hiding the error.
        StandInHost.offline();
        type(search, "cat");
        assertTrue(StandInHost.waitFor(() -> search.findViewById(R.id.network_error_layout).getVisibility() == View.VISIBLE, 15000));
        StandInHost.server();
        search.findViewById(R.id.network_error_layout).performClick();
        assertEquals(2, results(search, 2));
        assertEquals(View.GONE, search.findViewById(R.id.network_error_layout).getVisibility());
    }
}
