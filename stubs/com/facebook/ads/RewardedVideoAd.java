/* Stand-in for the Audience Network SDK: no network; ads answer on the main looper. */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {

    private final AdLoader loader;

    public RewardedVideoAd(Context context, String placementId) {
        loader = new AdLoader(this, placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        loader.listener = listener;
    }

    public void loadAd() {
        loader.load();
    }

    public boolean isAdLoaded() {
        return loader.loaded;
    }

    public void show() {
        final RewardedVideoAdListener listener = (RewardedVideoAdListener) loader.listener;
        loader.show(new Runnable() {
            public void run() {
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
    }
}
