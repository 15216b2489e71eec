package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ManagerHolder {
    private static EventLogManager logManager;
    private static HashMap<String, EventLog> cache;

    protected static void init(Context context) {
        cache = new HashMap<>();
        ManagerHolder.logManager = EventLogManager.getManager(context.getApplicationContext());
    }

    /**
     * Records an analytics event for upload. It does nothing in a process where init has not run
     * (the SDK layer starts in the main process only).
     */
    public static void onEvent(String name, Map<String, String> params) {
        if (logManager == null) {
            return;
        }
        long now = System.currentTimeMillis();
        EventLog eventLog = new EventLog();
        eventLog.setName(name);
        eventLog.setStarTime(now);
        eventLog.setSendTime(now);
        eventLog.setData(params == null ? "" : new JSONObject(params).toString());
        eventLog.setType("0");
        logManager.addLog(eventLog);
    }
}
