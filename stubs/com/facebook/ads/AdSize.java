/* Stand-in for the Audience Network SDK: no network; ads answer on the main looper. */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    /** The height in dp. */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
