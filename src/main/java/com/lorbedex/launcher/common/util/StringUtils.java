package com.lorbedex.launcher.common.util;

/**
 * String helpers.
 */
public final class StringUtils {

    /**
     * A null or zero-length string is empty; whitespace is not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
