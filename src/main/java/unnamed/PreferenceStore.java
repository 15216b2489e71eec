/*
 * Wraps one named multi-process preferences file with a batched editor: put stages values on a
 * single shared editor, and nothing is written until commit runs, which also starts a fresh batch.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private SharedPreferences preferences;
    private Context context;
    private SharedPreferences.Editor pendingEditor;

    public PreferenceStore(Context context) {
        this.context = context;
        this.preferences = context.getApplicationContext().getSharedPreferences(
                "zedge.live.wallpaper2_lock_preferences", Context.MODE_MULTI_PROCESS);
    }


    /**
     * Created lazily and reused, so several put calls accumulate into one commit.
     */
    SharedPreferences.Editor getEditor() {
        if (pendingEditor == null) {
            pendingEditor = preferences.edit();
        }
        return pendingEditor;
    }

    public void commit() {
        getEditor().commit();
        pendingEditor = null;
    }

    public String getStringOrNull(String key) {
        String spKey = key;
        // Returns null for a missing key; a non-string value stored under the key makes getString
        // throw ClassCastException.
        if (preferences.contains(spKey)) {
            return preferences.getString(spKey, null);
        } else {
            return null;
        }
    }

    public SharedPreferences.Editor put(String key, Object value) {
        if (key == null || key.length() < 1) {
            throw new IllegalArgumentException("No resource matched key resource id");
        }
        final SharedPreferences.Editor editor = getEditor();
        // Picks the typed setter from the runtime class: put(k, 5) boxes to Integer and calls
        // putInt, while put(k, 5.0) is a Double and, like null, throws.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            throw new IllegalArgumentException("Unknown data type");
        }
        // Returns the shared editor with the value only staged; commit must be called to write it.
        return editor;
    }
}
