package unnamed;

import android.content.Context;

/**
 * The keep-alive pair ProcessGuard watches: the daemon assistant side and the persistent side,
 * each a service with its process and a receiver in the same process, plus a listener.
 */
public class DaemonConfig {

    public final DaemonServiceInfo daemonAssistantInfo;
    public final DaemonServiceInfo persistentServiceInfo;
    public final DaemonListener listener;

    public DaemonConfig(DaemonServiceInfo daemonAssistantInfo, DaemonServiceInfo persistentServiceInfo,
                        DaemonListener listener) {
        this.daemonAssistantInfo = daemonAssistantInfo;
        this.persistentServiceInfo = persistentServiceInfo;
        this.listener = listener;
    }

    /**
     * processName names the service's process as "service class[:private process]": with a
     * ":name" suffix the service runs in this package's private process ":name", without one in the
     * main process (see ProcessGuard).
     */
    public static class DaemonServiceInfo {
        public final String processName;
        public final String serviceName;
        public final String receiverName;

        public DaemonServiceInfo(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }

    public interface DaemonListener {
        /**
         * ProcessGuard started in the persistent side's process.
         */
        void onPersistentStart(Context context);

        /**
         * ProcessGuard started in the daemon assistant side's process.
         */
        void onDaemonAssistantStart(Context context);

        /**
         * The watched side was gone and is being restarted.
         */
        void onWatchDaemonDaed();
    }
}
