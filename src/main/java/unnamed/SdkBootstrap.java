/*
 * Starts the SDK. init stores the application, context and listener in static fields that the
 * other classes read, rejects any host package but the expected one, records the SDK version and
 * then starts the ad, tracking, config and event components in order. updateOtherSDK pushes new
 * channel values to the ad priority, test and server config parts after AppTracker changes them.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.mopub.test.manager.TestManager;

public class SdkBootstrap {
    protected static ServerParamListener listener;

    protected static Application application;
    protected static Context context;

    private static int initCount;

    private static void saveSdkVersion() {
        // The version is written as the integer 10.
        PrefsManager.getManager(context).put("key_sdk_version", 10);
    }

    private static void initAdSdks() {
        ComponentLoader.getInstance();
        try {
            // MobileAds is set up only when the manifest carries this application-id meta-data;
            // without the library on the classpath, Class.forName throws and the step is skipped.
            String media_id = PackageUtils.getAppMetaData(context, "com.google.android.gms.ads.APPLICATION_ID");
            if (!TextUtils.isEmpty(media_id)) {
                Class.forName("com.google.android.gms.ads.MobileAds");
                MobileAds.initialize(context, media_id);
            }
        } catch(ClassNotFoundException ex) {
            // ignore
        }

        AppTracker.init();//flow log client
        AdPriorityManager2.getInstance().getAdPriorityData();

        if (ProcessUtils.isMainProcess(context)) {
            try {
                // init test sdk
                Class.forName("com.mopub.test.manager.TestManager");
                // Test SDK setup runs in the main process only, and any exception, not only a
                // missing class, is swallowed.
                TestManager.getInstance(context).init();
                TestManager.getInstance(context).updateData(
                        AppTracker.getClientID(),
                        AppTracker.getCh(),
                        AppTracker.getSubCh(),
                        "http://info.vendor.example",
                        "http://parameter.vendor.example");
            } catch(Exception ex) {
                // ignore
            }
        }

        ServerConfigManager.getInstance();
        // Event recording starts last; ManagerHolder.onEvent drops events until this call has run.
        ManagerHolder.init(context);
    }

    public static void init(Application application, ServerParamListener serverParamListener) {
        SdkBootstrap.application = application;
        // The context must be set before PrefsManager and every other component, since they read
        // it from this class.
        context = application.getApplicationContext();
        listener = serverParamListener;
        PrefsManager.getManager(context);
        // check package name
        if (!context.getPackageName().equalsIgnoreCase("com.talmenix.zedge.wallpaper.maker.themes")) {
            throw new IllegalArgumentException("Package name mismatch, did you use the wrong SDK? [com.talmenix.zedge.wallpaper.maker.themes => " + context.getPackageName() + "]");
        }
        saveSdkVersion();
        initAdSdks();
    }

    protected static void updateOtherSDK() {
        // update the other sdk
        AdPriorityManager2.getInstance().getAdPriorityData(true);
        if (ProcessUtils.isMainProcess(context)) {
            // update test sdk
            try {
                // Only ClassNotFoundException is caught here, unlike the setup in initAdSdks,
                // which catches any Exception.
                Class.forName("com.mopub.test.manager.TestManager");
                TestManager.getInstance(context).updateData(
                        AppTracker.getClientID(),
                        AppTracker.getCh(),
                        AppTracker.getSubCh(),
                        "http://info.vendor.example",
                        "http://parameter.vendor.example");
            } catch(ClassNotFoundException ex) {
                // ignore
            }
        }
        ServerConfigManager.getInstance().tryRefreshData(true);
    }

    public interface ServerParamListener {
        void onServerParamChanged();
    }
}
