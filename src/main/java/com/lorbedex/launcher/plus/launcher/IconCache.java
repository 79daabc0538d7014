/*
 * Points the static iconDir at the app's private "icons" directory, creates an IconWriteQueue on
 * that directory and builds icon file names.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;

import com.lorbedex.launcher.common.util.StringUtils;

public final class IconCache {
    public IconCache(Context context) {
      iconDir = context.getDir("icons", Context.MODE_PRIVATE).toString();
      this.writeQueue = new IconWriteQueue(iconDir);
    }
  
    public static String buildIconName(String packageName, String className) {
      // Returns null only when both names are empty; otherwise, for example, "com.a" and "Main"
      // give "com.a#Main#v2.png".
      return StringUtils.isEmpty(packageName) && StringUtils.isEmpty(className) ? null : packageName + "#" + className + "#v2.png";
    }
    
    IconWriteQueue writeQueue;
    /**
     * Static, so each new IconCache overwrites it for all users.
     */
    public static String iconDir;
}
