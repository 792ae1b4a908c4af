/* Stand-in for the Audience Network SDK: no network; ads answer on the main looper. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** An ad's placement, listener and load state; every answer comes later on the main looper. */
class AdBase implements Ad {

    static final String TAG = "AudienceNetwork";

    private final Ad ad;
    private final String placementId;
    AdListener listener;
    boolean loaded = false;

    AdBase(String placementId) {
        this.ad = this;
        this.placementId = placementId;
    }

    /** For an ad that is a view, and so cannot extend this class. */
    AdBase(Ad ad, String placementId) {
        this.ad = ad;
        this.placementId = placementId;
    }

    public void loadAd() {
        Log.d(TAG, "load " + ad.getClass().getSimpleName() + " " + placementId);
        post(new Runnable() {
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(ad, new AdError(1002, "empty placement id"));
                    return;
                }
                loaded = true;
                Log.d(TAG, "loaded " + ad.getClass().getSimpleName() + " " + placementId);
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** A loaded ad shows once: its events are played later, as a person who watches it to the end. */
    void show(Runnable events) {
        Log.d(TAG, "show " + ad.getClass().getSimpleName() + " " + placementId);
        loaded = false;
        post(events);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
