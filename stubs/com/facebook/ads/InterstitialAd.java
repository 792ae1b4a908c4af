/* Stand-in for the Audience Network SDK: no network; ads answer on the main looper. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final AdLoader loader;

    public InterstitialAd(Context context, String placementId) {
        loader = new AdLoader(this, placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        loader.listener = listener;
    }

    public void loadAd() {
        loader.load();
    }

    public boolean isAdLoaded() {
        return loader.loaded;
    }

    public void show() {
        final InterstitialAdListener listener = (InterstitialAdListener) loader.listener;
        loader.show(new Runnable() {
            public void run() {
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }
}
