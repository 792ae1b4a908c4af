/* Stand-in for the Audience Network SDK: no network; ads answer on the main looper. */
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd implements Ad {

    private final AdLoader loader;

    public NativeBannerAd(Context context, String placementId) {
        loader = new AdLoader(this, placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        loader.listener = listener;
    }

    public void loadAd() {
        loader.load();
    }

    /** No view is ever registered here, so there is none to drop. */
    public void unregisterView() {
    }
}
