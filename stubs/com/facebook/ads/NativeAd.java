/* Stand-in for the Audience Network SDK: no network; ads answer on the main looper. */
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends AdBase {

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** No view is ever registered here, so there is none to drop. */
    public void unregisterView() {
    }
}
