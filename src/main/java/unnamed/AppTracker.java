/*
 * Keeps per-install attribution and usage state: channel, sub-channel, first launch time, first
 * install version, launch count and server times. Each value lives in a static field and is
 * persisted through PrefsManager under its own "key_…" entry. Getters reload from preferences
 * while the field still holds its unset value (0 or an empty string), and setters write both the
 * field and the preference. init creates the shared Volley queue and, in the main process, starts
 * the install-referrer fetch; a fetched referrer is posted by postChannel, whose answer can
 * replace channel and sub-channel and then calls SdkBootstrap.updateOtherSDK. onUserActive sends
 * the base post once per day, and timestamps from both posts feed the first and last server times.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

public class AppTracker {
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * postChannel retries run on that thread.
     */
    private static final Handler handler = new Handler();
    private static RequestQueue requestQueue;
    private static String channel = "";
    private static String subChannel = "";
    private static long firstLaunchTime = 0;
    private static long firstServerTime = 0;
    private static long lastServerTime = 0;
    private static int firstInstallVersion = 0;
    private static long launchNumber = 0;
    private static long serverOffset = 0;
    private static String countryCode = "";
    /**
     * Three states: null means no base post has started in this process, true means one is in
     * flight, and false means the last one has finished.
     */
    private static Boolean basePosting = null;
    private static InstallReferrerClient referrerClient = null;
    private static InstallReferrerStateListener referrerListener = null;

    public static String getCh() {
        // "empty" counts as unset just like an empty string; with nothing stored, the default
        // "gp_new" is cached and returned.
        if (TextUtils.isEmpty(channel) || "empty".equals(channel)) {
            channel = PrefsManager.getManager(SdkBootstrap.context).getString("key_channel", "gp_new");
        }
        return channel;
    }

    public static int getClientID() {
        return 116;
    }

    public static int getFirstInstallVersion() {
        // 0 means both "not loaded" and "never recorded", so until setFirstInstallVersion stores a
        // positive value every call reads preferences again.
        if (firstInstallVersion == 0) {
            firstInstallVersion = PrefsManager.getManager(SdkBootstrap.context).getInt("key_first_install_version", 0);
        }
        return firstInstallVersion;
    }

    public static long getFirstLaunchTime() {
        if (firstLaunchTime == 0) {
            firstLaunchTime = PrefsManager.getManager(SdkBootstrap.context).getLong("key_firstLaunch_time", 0L);
        }
        return firstLaunchTime;
    }

    public static long getFirstServerTime() {
        if (firstServerTime == 0) {
            firstServerTime = PrefsManager.getManager(SdkBootstrap.context).getLong("key_first_server_time", 0L);
        }
        return firstServerTime;
    }

    public static long getLastServerTime() {
        if (lastServerTime == 0) {
            lastServerTime = PrefsManager.getManager(SdkBootstrap.context).getLong("key_last_server_time", 0L);
        }
        return lastServerTime;
    }

    public static long getLaunchNumber() {
        if (launchNumber == 0) {
            launchNumber = PrefsManager.getManager(SdkBootstrap.context).getLong("key_launch_number", 0L);
        }
        return launchNumber;
    }

    public static String getSubCh() {
        // Only an empty field triggers a reload; the default "empty" is not empty, so once read it
        // stays cached until setSubCh replaces it.
        if (TextUtils.isEmpty(subChannel)) {
            subChannel = PrefsManager.getManager(SdkBootstrap.context).getString("key_sub_channel", "empty");
        }
        return subChannel;
    }

    protected static void init() {
        // Building the queue here lets later base and channel posts share one queue; the referrer
        // is fetched only in the main process, so other processes of the app do not repeat it.
        getRequestQueue(); // init request queue
        if (ProcessUtils.isMainProcess(SdkBootstrap.context)) {
            startReferrerFetch();
        }
    }

    public static void onAppLaunch() {
        // First launch time and version are written only while unset, and the launch count always
        // grows by one, e.g. a stored 4 becomes 5.
        if (getFirstLaunchTime() == 0) {
            setFirstLaunchTime(System.currentTimeMillis());
        }
        if (getFirstInstallVersion() == 0) {
            setFirstInstallVersion(PackageUtils.pkgVersion(SdkBootstrap.context));
        }
        setLaunchNumber(getLaunchNumber() + 1);
    }

    public static void onServiceRestart() {
        if (ProcessUtils.isMainProcess(SdkBootstrap.context)) {
            // The key must exist and be false: postBaseData writes false before each send and true
            // only on a code-0 answer, so this spots a base post that did not succeed.
            if (PrefsManager.getManager(SdkBootstrap.context).contains("base_post_success") && !PrefsManager.getManager(SdkBootstrap.context).getBoolean("base_post_success", false)) {
                // Skips recovery while a post is in flight in this process; null covers a fresh
                // process where none has started.
                if (basePosting == null || !basePosting) {
                    // base post failed last time
                    PrefsManager.getManager(SdkBootstrap.context).put("is_base_posting_data", false);
                    basePosting = false;
                    onUserActive();
                }
            }
        }
    }

    public static void onUserActive() {
        // first launch time
        if (getFirstLaunchTime() == 0) {
            setFirstLaunchTime(System.currentTimeMillis());
        }
        // first install version
        if (getFirstInstallVersion() == 0) {
            setFirstInstallVersion(PackageUtils.pkgVersion(SdkBootstrap.context));
        }
        // base flow data
        if (PrefsManager.getManager(SdkBootstrap.context).getInt("used_day_base", 0) != DisplayUtils.getTodayDayInYear()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    postBaseData();
                }
            }).start();
        }
    }

    protected static void setCh(String channel) {
        // Rejects empty values and "empty" in any case, so such a server or referrer value never
        // overwrites the stored channel.
        if (!TextUtils.isEmpty(channel) && !"empty".equalsIgnoreCase(channel)) {
            PrefsManager.getManager(SdkBootstrap.context).put("key_channel", channel);
            AppTracker.channel = channel;
        }
    }

    protected static void setCountryCode(String countryCode) {
        // An empty code is ignored, so an earlier stored code stays.
        if (!TextUtils.isEmpty(countryCode)) {
            PrefsManager.getManager(SdkBootstrap.context).put("key_country_code", countryCode);
            AppTracker.countryCode = countryCode;
        }
    }

    protected static void setFirstInstallVersion(int version) {
        // Values of 0 or less are ignored, which keeps 0 as the unset marker read by
        // getFirstInstallVersion.
        if (version > 0) {
            PrefsManager.getManager(SdkBootstrap.context).put("key_first_install_version", version);
            AppTracker.firstInstallVersion = version;
        }
    }

    protected static void setFirstLaunchTime(long time) {
        // Non-positive times are ignored, so 0 keeps meaning "not yet recorded".
        if (time > 0) {
            PrefsManager.getManager(SdkBootstrap.context).put("key_firstLaunch_time", time);
            AppTracker.firstLaunchTime = time;
        }
    }

    protected static void setFirstServerTime(long time) {
        if (time > 0) {
            PrefsManager.getManager(SdkBootstrap.context).put("key_first_server_time", time);
            AppTracker.firstServerTime = time;
        }
    }

    protected static void setLastServerTime(long time) {
        // The stored time only moves forward. The offset is local time minus server time in
        // seconds, e.g. local 1,000,005,000 ms and server 1,000,000,000 ms give 5, positive when
        // the device clock runs ahead.
        if (time > getLastServerTime()) {
            PrefsManager.getManager(SdkBootstrap.context).put("key_last_server_time", time);
            AppTracker.lastServerTime = time;
            saveOffset((System.currentTimeMillis() - AppTracker.lastServerTime) / 1000);
        }
    }

    protected static void setLaunchNumber(long number) {
        // Ignores non-positive counts, so the stored count cannot be reset to 0 through this
        // setter.
        if (number > 0) {
            PrefsManager.getManager(SdkBootstrap.context).put("key_launch_number", number);
            AppTracker.launchNumber = number;
        }
    }

    protected static void setSubCh(String subChannel) {
        // Same filter as setCh, so a sub-channel of "empty" from the server leaves the stored one
        // in place even when the channel changes.
        if (!TextUtils.isEmpty(subChannel) && !"empty".equalsIgnoreCase(subChannel)) {
            PrefsManager.getManager(SdkBootstrap.context).put("key_sub_channel", subChannel);
            AppTracker.subChannel = subChannel;
        }
    }

    private static void saveOffset(long newOffset) {
        PrefsManager.getManager(SdkBootstrap.context).put("key_offset", newOffset);
        AppTracker.serverOffset = newOffset;
    }

    private static ChannelInfo parseChannel(JSONObject jsonObject) throws JSONException {
        // The response's "msg" is decrypted into a second JSON text that carries "ch" and
        // "sub_ch"; a missing key throws JSONException, and the caller then leaves the channel
        // unchanged.
        String msg = CryptoUtils.decrypt(jsonObject.getString("msg"));
        jsonObject = new JSONObject(msg);
        String channel = jsonObject.getString("ch");
        String subChannel = jsonObject.getString("sub_ch");
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setChannel(channel);
        channelInfo.setSubCh(subChannel);
        return channelInfo;
    }

    private static void fetchInstallReferrer(final int attempt) {
        // Attempts 0, 1 and 2 are allowed; the fourth call, with attempt 3, only closes the
        // connection and stops.
        if (attempt >= 3) {
            if (referrerClient != null) {
                referrerClient.endConnection();
            }
            return;
        }
        try {
            // Once a referrer is stored under this key nothing is fetched again, so the referrer
            // is read at most once per install.
            if (!PrefsManager.getManager(SdkBootstrap.context).contains("key_referrer_20190225")) {
                if (referrerClient == null) {
                    referrerClient = InstallReferrerClient.newBuilder(SdkBootstrap.context).build();
                }
                // Reusing the attempt-0 listener on a retry would make every failure schedule
                // attempt 1 again, so the retry limit would never be reached.
                if (referrerListener == null || attempt > 0) { // each retry's listener counts on from its attempt
                    referrerListener = new InstallReferrerStateListener() {
                        @Override
                        public void onInstallReferrerSetupFinished(int responseCode) {
                            // 0 is the library's OK response. The referrer is saved before it is
                            // posted, so a failed post does not cause the fetch to run again on
                            // later launches; the post waits one second on its own thread.
                            if (responseCode == 0) {
                                try {
                                    final String installReferrer = referrerClient.getInstallReferrer().getInstallReferrer();
                                    PrefsManager.getManager(SdkBootstrap.context).put("key_referrer_20190225", installReferrer);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SystemClock.sleep(1000);
                                            postChannel(installReferrer, 0);
                                        }
                                    }).start();
                                } catch (Exception e) {
                                }
                                // The connection is closed whether or not reading the referrer
                                // threw.
                                referrerClient.endConnection();
                            } else {
                                // A non-OK setup result retries after 15 seconds with the next
                                // attempt number; this Handler binds to the looper of the thread
                                // running the callback.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fetchInstallReferrer(attempt + 1);
                                    }
                                }, 15000);
                            }
                        }

                        @Override
                        public void onInstallReferrerServiceDisconnected() {
                            // A lost service connection also counts as a failed attempt and
                            // retries after 15 seconds.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fetchInstallReferrer(attempt + 1);
                                }
                            }, 15000);
                        }
                    };
                }
                referrerClient.startConnection(referrerListener);
            }
        } catch (Exception e) {
        }
    }

    private static synchronized void postBaseData() {
        final PrefsManager prefsManager = PrefsManager.getManager(SdkBootstrap.context);
        // The persisted flag, together with the method lock, allows one base request at a time,
        // even across threads that reach this point together.
        if (!prefsManager.getBoolean("is_base_posting_data", false)) {
            prefsManager.put("is_base_posting_data", true);
            basePosting = true;
            // Writing false before sending means a crash or a failed request leaves false behind,
            // which onServiceRestart uses to retry.
            PrefsManager.getManager(SdkBootstrap.context).put("base_post_success", false);
            BasePostRequest request = new BasePostRequest(SdkBootstrap.context, 1, "https://analysis.vendor.example/app_api.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        long serverTime = jsonObject.getLong("timestamp");
                        // The server sends seconds; times are stored in milliseconds, and the
                        // first server time is written only once.
                        if (serverTime > 0) {
                            if (getFirstServerTime() == 0) {
                                setFirstServerTime(serverTime * 1000);
                            }
                            setLastServerTime(serverTime * 1000);
                        }
                        // Only code 0 marks today as done, so any other code lets the next
                        // onUserActive on the same day post again.
                        if (jsonObject.getInt("code") == 0) {
                            PrefsManager.getManager(SdkBootstrap.context).put("used_day_base", DisplayUtils.getTodayDayInYear());
                            PrefsManager.getManager(SdkBootstrap.context).put("base_post_success", true);
                        }
                        // The in-flight flag is cleared whatever the code was.
                        prefsManager.put("is_base_posting_data", false);
                        basePosting = false;
                    } catch (Exception e) {
                        // A parse failure, such as a missing "timestamp", throws before the code
                        // check, so the day is not marked and only the flag is cleared.
                        prefsManager.put("is_base_posting_data", false);
                        basePosting = false;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    prefsManager.put("is_base_posting_data", false);
                    basePosting = false;
                }
            });
            getRequestQueue().add(request);
        }
    }

    private static void postChannel(final String referrer, int attempt) {
        // A first attempt proceeds only when no channel post is in flight; retries pass because
        // their own chain already holds the flag.
        if (attempt > 0 || !PrefsManager.getManager(SdkBootstrap.context).getBoolean("key_is_posting_channel", false)) {
            PrefsManager.getManager(SdkBootstrap.context).put("key_is_posting_channel", true);
            ChannelPostRequest request = new ChannelPostRequest(SdkBootstrap.context, referrer, 1, "https://analysis.vendor.example/app_encrypt.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        long serverTime = jsonObject.getLong("timestamp");
                        if (serverTime > 0) {
                            if (getFirstServerTime() == 0) {
                                setFirstServerTime(serverTime * 1000);
                            }
                            setLastServerTime(serverTime * 1000);
                        }
                        int errorCode = jsonObject.getInt("code");
                        if (errorCode == 0) {
                            ChannelInfo channelInfo = parseChannel(jsonObject);
                            String originChannel = AppTracker.getCh();
                            String originSubChannel = AppTracker.getSubCh();
                            // A channel whose MD5 equals this constant is never applied. Otherwise
                            // channel and sub-channel are updated, and other SDKs told, only when
                            // either value differs from the current one.
                            if (!"b9cfa4908a3166afa335ac1c6b1b4fa7".equalsIgnoreCase(CryptoUtils.MD5Encode(channelInfo.getChannel()))
                                    && ((channelInfo.getChannel() != null && !channelInfo.getChannel().equals(originChannel))
                                    || (channelInfo.getSubCh() != null && !channelInfo.getSubCh().equals(originSubChannel))
                            )) {
                                AppTracker.setCh(channelInfo.getChannel());
                                AppTracker.setSubCh(channelInfo.getSubCh());
                                SdkBootstrap.updateOtherSDK();
                            }
                            PrefsManager.getManager(SdkBootstrap.context).put("key_is_posting_channel", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The flag is cleared after every response, including ones that failed to
                    // parse.
                    PrefsManager.getManager(SdkBootstrap.context).put("key_is_posting_channel", false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Attempts 0 to 2 each schedule the next one after 5 seconds, so at most four
                    // requests are made; the flag stays set during the chain and is cleared only
                    // after the last failure.
                    if (attempt < 3) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postChannel(referrer, attempt + 1);
                            }
                        }, 5000);
                    } else {
                        PrefsManager.getManager(SdkBootstrap.context).put("key_is_posting_channel", false);
                    }
                }
            });
            getRequestQueue().add(request);
        }
    }

    private static RequestQueue getRequestQueue() {
        // Double-checked creation on the RequestQueue class lock; the application context keeps
        // the queue from holding a shorter-lived context.
        if (requestQueue == null) {
            synchronized (RequestQueue.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(SdkBootstrap.context.getApplicationContext(), HttpBitmapLoader.newHurlStack());
                }
            }
        }
        return requestQueue;
    }

    private static void startReferrerFetch() {
        fetchInstallReferrer(0);
    }
}
