package unnamed;

import com.android.volley.RequestQueue;
import com.talmenix.zedge.wallpaper.maker.themes.StandInHost;

import org.junit.After;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import standin.server.StandInServer;

/**
 * On a device each app start is a new process. Robolectric keeps one class loader for the test
 * run, so the singletons and cached values of the app's start-up layer would live on into the next
 * test's Application. clear() empties them (and stops their Volley queues), so the next
 * Application.onCreate starts them again as a new process would. A test class that extends this
 * gets that before its first test and after each, with the stand-in server up and its log empty.
 */
public class FreshProcess {
    private static final Class<?>[] STARTED_AT_LAUNCH = {
            SdkBootstrap.class, PrefsManager.class, ComponentLoader.class, ServerConfigManager.class,
            AppTracker.class, EventLogManager.class, EventDatabase.class, EventSender.class,
            ManagerHolder.class, AdPriorityManager2.class, WallpaperRepository.class,
            PriorityListHolder.class, AppSetupManager.class, DatabaseManager.class,
            InterstitialAdManager.class, AdClickManager.class, com.mopub.test.manager.TestManager.class};

    @BeforeClass
    public static void newProcess() {
        StandInHost.server();
        clear();
        StandInServer.clearRequests();
    }

    @After
    public void endProcess() {
        newProcess();
    }

    /** Does nothing until an app start has run the SDK layer (nothing to clear before that). */
    public static void clear() {
        if (SdkBootstrap.context == null) {
            return;
        }
        try {
            for (Class<?> type : STARTED_AT_LAUNCH) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                        continue;
                    }
                    field.setAccessible(true);
                    stopQueues(field.get(null));
                    Class<?> t = field.getType();
                    field.set(null, !t.isPrimitive() ? null : t == boolean.class ? (Object) false
                            : t == long.class ? (Object) 0L : t == int.class ? (Object) 0 : null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops a queue, or the queues an object holds (ServerConfigManager keeps its own). */
    private static void stopQueues(Object value) throws IllegalAccessException {
        if (value instanceof RequestQueue) {
            ((RequestQueue) value).stop();
        } else if (value != null && value.getClass().getName().startsWith("unnamed.")) {
            for (Field field : value.getClass().getDeclaredFields()) {
                if (field.getType() == RequestQueue.class && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    stopQueues(field.get(value));
                }
            }
        }
    }
}
