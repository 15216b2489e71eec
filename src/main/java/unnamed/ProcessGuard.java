package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;

/**
 * Keeps the two services of a DaemonConfig alive, without native code. Run from
 * Application.attachBaseContext in every process: in a process that hosts one side, it starts that
 * side's service and binds to the other side's service. When the other side goes (its process dies,
 * onServiceDisconnected), it tells the listener and starts it again; where a background start is
 * refused (Android O+), an explicit broadcast to the other side's receiver wakes that process, whose
 * own ProcessGuard then starts its service. The binding (BIND_AUTO_CREATE) brings the service back
 * too and is kept for the life of the process.
 */
public class ProcessGuard {

    private final DaemonConfig config;

    public ProcessGuard(DaemonConfig config) {
        this.config = config;
    }

    public void onAttachBaseContext(final Context base) {
        String current = currentProcessName(base);
        final DaemonConfig.DaemonServiceInfo self;
        final DaemonConfig.DaemonServiceInfo other;
        if (current.equals(processOf(base, config.persistentServiceInfo))) {
            self = config.persistentServiceInfo;
            other = config.daemonAssistantInfo;
            if (config.listener != null) {
                config.listener.onPersistentStart(base);
            }
        } else if (current.equals(processOf(base, config.daemonAssistantInfo))) {
            self = config.daemonAssistantInfo;
            other = config.persistentServiceInfo;
            if (config.listener != null) {
                config.listener.onDaemonAssistantStart(base);
            }
        } else {
            return;
        }
        // attachBaseContext runs before the application is created: start and bind once the main
        // looper runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                startSide(base, self);
                watch(base, other);
            }
        });
    }

    /**
     * The process a side runs in: the main process (the package name), or "package:name" for a
     * processName ending in ":name".
     */
    static String processOf(Context context, DaemonConfig.DaemonServiceInfo info) {
        int colon = info.processName.indexOf(':');
        return colon < 0 ? context.getPackageName() : context.getPackageName() + info.processName.substring(colon);
    }

    private static String currentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    private static Intent serviceIntent(Context context, DaemonConfig.DaemonServiceInfo info) {
        return new Intent().setComponent(new ComponentName(context.getPackageName(), info.serviceName));
    }

    /**
     * Starts a side's service; when the system refuses a start from the background, wakes the side's
     * process through its receiver instead.
     */
    private static void startSide(Context context, DaemonConfig.DaemonServiceInfo info) {
        try {
            context.startService(serviceIntent(context, info));
        } catch (Exception e) {
            Intent wake = new Intent().setComponent(new ComponentName(context.getPackageName(), info.receiverName));
            context.sendBroadcast(wake);
        }
    }

    private void watch(final Context context, final DaemonConfig.DaemonServiceInfo other) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // the other side is up; onServiceDisconnected reports when it goes
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (config.listener != null) {
                    config.listener.onWatchDaemonDaed();
                }
                startSide(context, other);
            }
        };
        try {
            context.bindService(serviceIntent(context, other), connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
