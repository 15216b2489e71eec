package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Holds the typed server config (AppConfig and its sections), filled from the data
 * ServerConfigManager stores under key_server_config_string. It is created when the SDK layer
 * starts, so the config of the last fetch is there before the ad SDKs; a later fetch is picked up
 * on the next read, because each read compares the stored text with the one it parsed.
 */
public class ComponentLoader {
    private static ComponentLoader instance;
    private String parsedText;
    private AppConfig config = new AppConfig();

    private ComponentLoader() {
        getConfig(SdkBootstrap.context);
    }

    public static ComponentLoader getInstance() {
        if (instance == null) {
            synchronized (ComponentLoader.class) {
                if (instance == null) {
                    instance = new ComponentLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The current config, never null. Without a context (the SDK layer runs in the main process
     * only) or stored data, or when the data does not parse, every section is absent and the
     * readers use their defaults.
     */
    public synchronized AppConfig getConfig(Context context) {
        if (context == null) {
            context = SdkBootstrap.context;
        }
        if (context == null) {
            return config;
        }
        String text = PrefsManager.getManager(context).getString("key_server_config_string", "");
        if (!TextUtils.equals(text, parsedText)) {
            parsedText = text;
            AppConfig parsed = null;
            try {
                parsed = new Gson().fromJson(text, AppConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            config = parsed != null ? parsed : new AppConfig();
        }
        return config;
    }
}
