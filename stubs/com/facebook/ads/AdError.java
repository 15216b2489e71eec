// Stand-in for com.facebook.ads.AdError (Audience Network SDK, not resolvable here).
package com.facebook.ads;

public class AdError {
    static final AdError NO_FILL = new AdError();
}
