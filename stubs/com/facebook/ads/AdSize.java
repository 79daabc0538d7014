// Stand-in for the Facebook Audience Network SDK, which can't be had here.
package com.facebook.ads;

public enum AdSize {
    /**
     * The real enum has more sizes, such as BANNER_HEIGHT_90.
     */
    BANNER_HEIGHT_50
}
