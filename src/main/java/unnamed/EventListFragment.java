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
import com.talmenix.zedge.wallpaper.maker.themes.activity.EventActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics tab: the topics of the home data, each as a header row followed by a few of its
 * wallpapers in pairs (EventAdapter). A header opens the topic page (EventActivity); a wallpaper
 * opens its preview.
 */
public class EventListFragment extends Fragment implements View.OnClickListener {
    private static final int ITEMS_PER_TOPIC = 4;
    private View rootView;
    private View loadingView;
    private TextView messageView;
    private final List<EventRow> rows = new ArrayList<>();
    private EventAdapter adapter;
    private WallpaperDataLoader loader;
    private List<AdItem> topics = new ArrayList<>();
    private final List<List<MediaAdItem>> topicItems = new ArrayList<>();
    private int pending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_list_page, container, false);
        final ListView listView = (ListView) rootView.findViewById(R.id.lv_page);
        loadingView = rootView.findViewById(R.id.v_page_loading);
        messageView = (TextView) rootView.findViewById(R.id.tv_page_message);
        messageView.setOnClickListener(this);
        adapter = new EventAdapter(getActivity(), rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventRow row = position < rows.size() ? rows.get(position) : null;
                if (row != null && row.type == 1) {
                    Intent intent = new Intent(getActivity(), EventActivity.class);
                    intent.putExtra("wallpaper_theme", row.theme);
                    startActivity(intent);
                }
            }
        });
        loader = new WallpaperDataLoader(getActivity());
        loadTopics();
        return rootView;
    }

    private void showMessage(int messageRes) {
        loadingView.setVisibility(View.GONE);
        messageView.setText(messageRes);
        messageView.setVisibility(View.VISIBLE);
    }

    private void loadTopics() {
        loadingView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        loader.getMainData(new DataCallback<MediaAdGroup>() {
            @Override
            public void onSuccess(MediaAdGroup data) {
                if (getActivity() == null) {
                    return;
                }
                if (data == null || data.adItems == null || data.adItems.isEmpty()) {
                    showMessage(R.string.shell_no_data);
                    return;
                }
                loadTopicItems(data.adItems);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (getActivity() != null) {
                    showMessage(R.string.shell_network_error);
                }
            }
        });
    }

    /**
     * Asks for each topic's first items at once; the rows are built, in topic order, when the
     * last answer is in.
     */
    private void loadTopicItems(List<AdItem> newTopics) {
        topics = new ArrayList<>(newTopics);
        topicItems.clear();
        pending = topics.size();
        for (int i = 0; i < topics.size(); i++) {
            topicItems.add(null);
            final int index = i;
            loader.getTopicData(String.valueOf(topics.get(i).pxId), 1, ITEMS_PER_TOPIC, new DataCallback<List<MediaAdItem>>() {
                @Override
                public void onSuccess(List<MediaAdItem> result) {
                    topicItems.set(index, result);
                    onTopicDone();
                }

                @Override
                public void onFailure(int code, String msg) {
                    onTopicDone();
                }
            });
        }
    }

    private void onTopicDone() {
        if (--pending > 0 || getActivity() == null) {
            return;
        }
        rows.clear();
        for (int i = 0; i < topics.size(); i++) {
            List<MediaAdItem> items = topicItems.get(i);
            // a pair row needs two wallpapers, so a topic shows an even number of them
            if (items == null || items.size() < 2) {
                continue;
            }
            rows.add(new EventRow(topics.get(i)));
            for (int j = 0; j + 1 < items.size(); j += 2) {
                rows.add(new EventRow(topics.get(i), items.get(j), items.get(j + 1)));
            }
        }
        adapter.notifyDataSetChanged();
        if (rows.isEmpty()) {
            showMessage(R.string.shell_network_error);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_page_message) {
            loadTopics();
        }
    }

    @Override
    public void onDestroy() {
        if (loader != null) {
            loader.destroy();
        }
        super.onDestroy();
    }
}
