/*
 * Fetches the server parameter string, caches it in memory and in preferences, and tells
 * SdkBootstrap.listener when it changes. getInstance builds the single instance, whose constructor
 * registers a screen-unlock receiver and fetches when nothing is cached. tryRefreshData gates
 * requests: unforced calls need four hours since the last success and may be skipped at random at
 * minute 0 or 30, and every call is dropped while a request is in flight. A forced call dropped
 * that way sets pendingRefresh and is replayed 5 seconds after the current request ends.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

public class ServerConfigManager {
    /**
     * Binds to the looper of the thread that first loads this class; pending forced refreshes run
     * there.
     */
    private static final Handler handler = new Handler();
    private static ServerConfigManager manager;
    private RequestQueue requestQueue;
    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 ms.
     */
    private long refreshIntervalMs = 4 * 60 * 60 * 1000;
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Set when a forced refresh arrives during a fetch, and consumed by scheduleRetry.
     */
    private AtomicBoolean pendingRefresh = new AtomicBoolean(false);
    private Context context;
    private String paramString;
    private JSONObject paramJson;

    private ServerConfigManager() {
        // SdkBootstrap.init must have run first, or the context is null.
        context = SdkBootstrap.context;
        registerUserPresentReceiver();
        refreshIfEmpty();
    }

    private void registerUserPresentReceiver() {
        BroadcastReceiver userPresentBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On each unlock an unforced refresh is tried and any saved events are offered for
                // upload again.
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    //screen on
                    tryRefreshData();
                    EventLogManager.getManager(context).reissueLogEvent(context);
                }
            }
        };
        IntentFilter userPresentFilter = new IntentFilter();
        userPresentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver is never unregistered, so it lives as long as the context it was registered
        // on.
        context.registerReceiver(userPresentBroadcastReceiver, userPresentFilter);
    }

    private void saveParamString(String paramString) {
        PrefsManager.getManager(context).put("key_server_config_string", paramString);
        this.paramString = paramString;
        try {
            // If the data is not valid JSON, paramString is updated but paramJson keeps its
            // previous value.
            paramJson = new JSONObject(this.paramString);
        } catch (Exception ex) {
            // ignore
        }
    }

    private void refreshIfEmpty() {
        if (TextUtils.isEmpty(getParamString())) {
            tryRefreshData();
        }
    }

    private void fetchServerConfig() {
        if (this.requestQueue == null) {
            // The queue is created lazily and belongs to this manager alone.
            this.requestQueue = Volley.newRequestQueue(context.getApplicationContext(), HttpBitmapLoader.newHurlStack());
        }

        this.refreshing.set(true);

        ParamRequest request = new ParamRequest(
                context,
                1,
                "https://parameter.vendor.example/app_encrypt.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject root = new JSONObject(response);
                            JSONObject status = root.getJSONObject("status");
                            long serverTime = status.getLong("timestamp");
                            if (serverTime > 0) {
                                AppTracker.setLastServerTime(serverTime * 1000);
                            }
                            // getString throws when "country_code" is absent, which skips the code
                            // check, so such a response never saves data.
                            String countryCode = status.getString("country_code");
                            if (!TextUtils.isEmpty(countryCode)) {
                                AppTracker.setCountryCode(countryCode);
                            }
                            int code = status.getInt("code");
                            if (code == 0) { // success
                                String data = root.getString("data");
                                // Decryption runs only when "encrypt" is 1; if it throws, the raw
                                // text is saved as it came.
                                if (status.has("encrypt") && status.getInt("encrypt") == 1) { // encrypt
                                    try{
                                        data = CryptoUtils.decrypt(data);
                                    } catch(Exception ex) {
                                        // ignore
                                    }
                                }
                                saveParamString(data);
                                if (SdkBootstrap.listener != null) {
                                    SdkBootstrap.listener.onServerParamChanged();
                                }
                                // The fetch time is recorded only on success, so after a failure
                                // the next unforced call is not held back by the four-hour gate.
                                PrefsManager.getManager(context).put("key_server_config_last_time", System.currentTimeMillis());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on parse errors too, so a bad response cannot leave refreshing
                            // stuck at true.
                            refreshing.set(false);
                            scheduleRetry();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshing.set(false);
                        scheduleRetry();
                    }
                }
        );

        refreshing.set(true);
        this.requestQueue.add(request);
    }

    private void scheduleRetry() {
        // Replays at most one forced refresh per finished request, 5 seconds later.
        if (pendingRefresh.get()) {
            pendingRefresh.set(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryRefreshData(true);
                }
            }, 5000);
        }
    }

    public static ServerConfigManager getInstance() {
        if (manager == null) {
            synchronized (ServerConfigManager.class) {
                if (manager == null) {
                    manager = new ServerConfigManager();
                }
            }
        }
        return manager;
    }

    public String getParamString() {
        // An empty cache reloads from preferences; if nothing is stored, every call reads them
        // again.
        if (TextUtils.isEmpty(this.paramString)) {
            this.paramString = PrefsManager.getManager(context).getString("key_server_config_string", "");
            try {
                this.paramJson = new JSONObject(this.paramString);
            } catch (Exception ex) {
                // ignore
            }
        }
        return paramString;
    }

    protected void tryRefreshData() {
        tryRefreshData(false);
    }

    protected void tryRefreshData(boolean forceUpdate) {
        if (!forceUpdate) {
            long lastFetchTime = PrefsManager.getManager(context).getLong("key_server_config_last_time", 0l);
            // E.g. a last success at 10:00 and now 13:00 is 3 hours, under 4, so nothing is
            // fetched; abs also blocks a stored time less than four hours in the future.
            if (Math.abs(System.currentTimeMillis() - lastFetchTime) < refreshIntervalMs) {
                return;
            }
            // The random skip applies only when data is already cached, so a first fetch is never
            // dropped this way.
            if (!TextUtils.isEmpty(getParamString())) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int minute = calendar.get(Calendar.MINUTE);
                if (minute == 0 || minute == 30) { // at minute 0 or 30, skip about half of the refreshes
                    if (Math.random() > 0.5) {
                        return;
                    }
                }
            }
        }
        // A request is already in flight; an unforced call is dropped, while a forced one is
        // remembered for scheduleRetry.
        if (refreshing.get()) {
            if (forceUpdate) {
                pendingRefresh.set(true);
            }
            return;
        }
        fetchServerConfig();
    }

}
