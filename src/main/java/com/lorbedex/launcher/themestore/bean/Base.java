/*
 * Abstract serializable root for the theme beans, carrying a shared UTF-8 charset name.
 */
package com.lorbedex.launcher.themestore.bean;

import java.io.Serializable;

public abstract class Base implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String UTF8 = "UTF-8";
}
