// Stand-in for com.facebook.ads.AdSettings (Audience Network SDK, not resolvable here): keeps the test
// devices it is given; nothing is sent.
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new LinkedHashSet<String>();

    public static synchronized void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
