/*
 * Plain holder for a setting's title, position index and enabled flag; the constructor sets all
 * three.
 */
package com.lorbedex.launcher.plus.launcher.activity;

public final class SettingItem {
    public boolean enabled = false;
    public String title = "";
    public int index = -1;

    public SettingItem(String title, int index, boolean enabled) {
	this.title = title;
	this.index = index;
	this.enabled = enabled;
    }
}
