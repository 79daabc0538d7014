/*
 * Declares the SPN enum, which lists three named carriers and an OTHERS value.
 */
package com.lorbedex.launcher.recommend.download.util;

public final class SimCard {
    private static SimCard instance = null;

    public enum SPN {
        CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM, OTHERS;
    }

}
