package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK layer's key-value store. Every put is written to disk at once (commit), and every read
 * reopens the multi-process file, so a value written in one process is seen in the others.
 */
public class PrefsManager {
    private static PrefsManager manager;
    private final Context context;

    private PrefsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PrefsManager getManager(Context context) {
        if (manager == null) {
            synchronized (PrefsManager.class) {
                if (manager == null) {
                    manager = new PrefsManager(context);
                }
            }
        }
        return manager;
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences prefs() {
        return context.getSharedPreferences("sdk_prefs", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Stores a String, Integer, Long, Boolean or Float; null removes the key. Any other type
     * throws IllegalArgumentException.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            throw new IllegalArgumentException("Unsupported type for " + key + ": " + value.getClass());
        }
        editor.commit();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }
}
