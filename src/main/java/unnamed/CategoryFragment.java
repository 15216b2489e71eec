/*
 * Shows the categories tab as a ListView with a fixed header of three collection links above the
 * blocks that WallpaperDataLoader returns. The root view is inflated once and then reused, so the
 * list, the adapter and the loaded categories persist across view recreation. A load shows the
 * loading view; a failure shows a message that retries when tapped. The loader is destroyed with
 * the fragment.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.CategoryDetailActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.CategorySecondActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories tab: a header with the HD, video and 3D collections (CategoryDetailActivity by
 * type) above the server's category blocks (CategoryBlockAdapter; the first block is "all").
 * A block opens CategorySecondActivity with the category.
 */
public class CategoryFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ListView listView;
    private View loadingView;
    private TextView messageView;
    private final List<SizedItem> categories = new ArrayList<>();
    private CategoryBlockAdapter adapter;
    private WallpaperDataLoader loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view, so the header is not added again and the categories
        // are not reloaded.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_list_page, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv_page);
        loadingView = rootView.findViewById(R.id.v_page_loading);
        messageView = (TextView) rootView.findViewById(R.id.tv_page_message);
        messageView.setOnClickListener(this);

        View header = inflater.inflate(R.layout.category_type_header, listView, false);
        // These two arrays are parallel: index i pairs a header view id with its label.
        int[] typeViews = {R.id.tv_type_hd, R.id.tv_type_video, R.id.tv_type_3d};
        int[] typeNames = {R.string.hd_wallpaper, R.string.video_wallpaper, R.string.threed_wallpaper};
        for (int i = 0; i < typeViews.length; i++) {
            TextView typeView = (TextView) header.findViewById(typeViews[i]);
            typeView.setText(typeNames[i]);
            typeView.setOnClickListener(this);
        }
        // The false flag makes the header unselectable, but it still takes list position 0. The
        // item click handler corrects for that.
        listView.addHeaderView(header, null, false);

        adapter = new CategoryBlockAdapter(getActivity(), categories);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With one header, position 1 gives index 0, the first block. The bounds check
                // drops taps on the header and any stale position.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < categories.size()) {
                    SizedItem category = categories.get(index);
                    FlurryStats.flurryCategoryId(category.width);
                    Intent intent = new Intent(getActivity(), CategorySecondActivity.class);
                    intent.putExtra("category", category);
                    startActivity(intent);
                }
            }
        });
        // The loader is created before loadCategories, which calls it at once.
        loader = new WallpaperDataLoader(getActivity());
        loadCategories();
        return rootView;
    }

    private void loadCategories() {
        loadingView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        loader.getCategoryList(new DataCallback<List<SizedItem>>() {
            @Override
            public void onSuccess(List<SizedItem> result) {
                // The answer can arrive after the fragment has left its activity; it is then
                // ignored.
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // Clearing first makes a retry replace the list instead of appending to it. A null
                // result leaves the list empty.
                categories.clear();
                if (result != null) {
                    categories.addAll(result);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                messageView.setText(R.string.shell_network_error);
                messageView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The message view is only shown after a failure, so tapping it starts the load again.
        if (id == R.id.tv_page_message) {
            loadCategories();
            return;
        }
        // Any other id here is a header view: video maps to 103, 3D to 104, and anything else,
        // which is the HD view, to 105.
        int type = id == R.id.tv_type_video ? 103 : id == R.id.tv_type_3d ? 104 : 105;
        Intent intent = new Intent(getActivity(), CategoryDetailActivity.class);
        // The tapped view's own label is passed as the category name.
        intent.putExtra("category_name", ((TextView) v).getText().toString()).putExtra("type_from_main", type);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The loader is null when no view was ever created.
        if (loader != null) {
            loader.destroy();
        }
        super.onDestroy();
    }
}
