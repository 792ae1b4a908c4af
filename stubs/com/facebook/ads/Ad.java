/* Stand-in for the Audience Network SDK: no network; ads answer on the main looper. */
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
