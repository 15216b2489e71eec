package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad network order of every placement, taken from the server config's placements
 * (ThreeOptionSetting.priority). The table is built again when the config has changed since the
 * last build, or when asked to (after a channel change).
 */
public class AdPriorityManager2 {
    private static AdPriorityManager2 instance;
    private AppConfig builtFrom;
    private Map<String, List<String>> priorities = Collections.emptyMap();

    public static AdPriorityManager2 getInstance() {
        if (instance == null) {
            synchronized (AdPriorityManager2.class) {
                if (instance == null) {
                    instance = new AdPriorityManager2();
                }
            }
        }
        return instance;
    }

    public Map<String, List<String>> getAdPriorityData() {
        return getAdPriorityData(false);
    }

    /** Placement name to network order; a placement the server gave no order for is absent. */
    public synchronized Map<String, List<String>> getAdPriorityData(boolean refresh) {
        AppConfig config = AdConfigUtils.getServerConfigration();
        if (refresh || config != builtFrom) {
            Map<String, List<String>> table = new HashMap<>();
            if (config.placements != null && config.placements.placements != null) {
                for (Map.Entry<String, ThreeOptionSetting> entry : config.placements.placements.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().priority != null) {
                        table.put(entry.getKey(), Collections.unmodifiableList(new ArrayList<>(entry.getValue().priority)));
                    }
                }
            }
            priorities = table;
            builtFrom = config;
        }
        return priorities;
    }
}
