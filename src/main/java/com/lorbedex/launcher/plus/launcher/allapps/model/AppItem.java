/*
 * Holds one app's label, launch target, icon and list state as plain public fields.
 */
package com.lorbedex.launcher.plus.launcher.allapps.model;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.lorbedex.launcher.common.pinyin.PinyinHelper;

import java.util.List;

/**
 * One app of the all-apps list. The list is sorted and grouped by sortKey, the label with Chinese
 * characters spelled in pinyin.
 */
public class AppItem {
    public String label;
    public String sortKey;
    public Intent intent;
    public Drawable icon;
    /** Where the last search matched in the label. */
    public List<Integer> matchedIndices;
    /** Place in the sorted list; 0 is the Featured Apps entry. */
    public int position;
    /** Started when there is no intent. */
    public ComponentName componentName;

    public AppItem(String label) {
        this.label = label;
        // Computed once here, so later changes to label leave sortKey, and with it the app's place
        // in the sort, unchanged.
        this.sortKey = PinyinHelper.toPinyin(label);
    }
}
