// Stand-in for com.flurry.android.FlurryAgent (Flurry analytics, not served here): keeps the events
// it is given in memory (the latest 500) and sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.LinkedList;
import java.util.Map;

public final class FlurryAgent {
    private static final int MAX_EVENTS = 500;
    private static final LinkedList<String> events = new LinkedList<String>();
    private static String apiKey;
    private static boolean logEnabled;
    private static int openSessions;

    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
        record(eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        record(parameters == null ? eventId : eventId + " " + parameters);
    }

    private static synchronized void record(String entry) {
        events.add(entry);
        if (events.size() > MAX_EVENTS) {
            events.removeFirst();
        }
    }

    public static synchronized void onStartSession(Context context) {
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }

    public static class Builder {
        private boolean logEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        /**
         * Only records the key and flag; the SDK's build also initializes the agent for that key.
         */
        public void build(Context context, String apiKey) {
            synchronized (FlurryAgent.class) {
                FlurryAgent.apiKey = apiKey;
                FlurryAgent.logEnabled = logEnabled;
            }
        }
    }
}
