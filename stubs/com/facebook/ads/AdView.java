/* Stand-in for the Audience Network SDK: no network; ads answer on the main looper. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** The banner: a plain solid bar, as wide as it is let be and as high as its AdSize. */
public class AdView extends View implements Ad {

    private final AdBase loader;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
        loader = new AdBase(this, placementId);
        setBackgroundColor(0xFF3F51B5);
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd() {
        loader.loadAd();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(adSize.height * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }
}
