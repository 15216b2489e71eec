package unnamed;

import android.content.Context;

import java.util.HashMap;

public class ManagerHolder {
    private static EventLogManager logManager;
    private static HashMap<String, EventLog> cache;

    protected static void init(Context context) {
        cache = new HashMap<>();
        ManagerHolder.logManager = EventLogManager.getManager(context.getApplicationContext());
    }
}
