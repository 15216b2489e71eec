// Stand-in for com.mopub.test.manager.TestManager (the vendor's test SDK, not served here): keeps the
// client data it is given in memory and contacts none of the hosts.
package com.mopub.test.manager;

import android.content.Context;

public final class TestManager {
    private static TestManager instance;

    private boolean initialized;
    private int clientId;
    private String channel;
    private String subChannel;
    private String infoHost;
    private String parameterHost;

    private TestManager() {
    }

    public static synchronized TestManager getInstance(Context context) {
        if (instance == null) {
            instance = new TestManager();
        }
        return instance;
    }

    public synchronized void init() {
        initialized = true;
    }

    public synchronized void updateData(int clientId, String channel, String subChannel,
                                        String infoHost, String parameterHost) {
        this.clientId = clientId;
        this.channel = channel;
        this.subChannel = subChannel;
        this.infoHost = infoHost;
        this.parameterHost = parameterHost;
    }
}
