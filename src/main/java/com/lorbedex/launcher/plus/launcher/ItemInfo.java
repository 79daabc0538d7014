/*
 * Plain data for one preview-mode list entry, filled by its constructor and public fields.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * One entry of a preview-mode list: its title and icon, the preference key it stands for (a key
 * containing "not_switch" is a link with no on/off value) with that key's default, and for a
 * built-in wallpaper its drawable.
 */
public final class ItemInfo {
    public CharSequence title;
    public int iconRes;
    /**
     * The constructor overwrites this default with whatever key it is given, null included.
     */
    public String key = "";
    public boolean defaultValue;
    public int wallpaper;

    public ItemInfo(CharSequence title, int iconRes, String key) {
        this.title = title;
        this.iconRes = iconRes;
        this.key = key;
    }

    /** The title, which a list row shows. */
    @Override
    public String toString() {
        // String.valueOf turns a null title into the text "null".
        return String.valueOf(this.title);
    }
}
