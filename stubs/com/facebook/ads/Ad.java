// Stand-in for com.facebook.ads.Ad (Audience Network SDK, not resolvable here).
package com.facebook.ads;

public interface Ad {
    void destroy();
}
