/*
 * A plain holder with public mutable fields. The three lists start empty and scale starts at 1, so
 * a config with none of these tags leaves exactly those values.
 */
package com.lorbedex.launcher.plus.launcher.iconpack;

import java.util.ArrayList;
import java.util.List;

/**
 * What a theme's icon-pack config (appfilter_1_channel.xml) asks for: the masks plain app icons
 * are cut to, the backdrops drawn behind them, the overlays drawn over them, and the icon scale.
 * Each list holds drawable names of the theme package; IconPackParser fills it.
 */
public final class ThemeIconSet {
    /**
     * The theme package the set was read for.
     */
    public final String packageName;

    /**
     * Mask drawables ("iconmask" entries).
     */
    public List<String> masks = new ArrayList<String>();

    /**
     * Backdrop drawables behind the icon ("iconback" entries).
     */
    public List<String> backdrops = new ArrayList<String>();

    /**
     * Overlay drawables over the icon ("iconupon" entries).
     */
    public List<String> overlays = new ArrayList<String>();

    /**
     * Size of the app's icon within the masked cell, 1 for the whole cell.
     */
    public float scale = 1.0f;

    /**
     * Only the package is fixed here; the lists and the scale are filled in afterwards.
     */
    public ThemeIconSet(String pkg) {
        this.packageName = pkg;
    }
}
