/*
 * Stores the recommendation module's flags and cache directory in SharedPreferences; each getter
 * supplies its own default when its key is absent.
 */
package com.lorbedex.launcher.recommend;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All settings share one private preferences file; every key starts with "tag-".
 */
public final class RecommendPrefs {
	 /**
	  * Defaults to true while nothing has written false under this key.
	  */
	 static boolean isNeedProcessRecommended(Context context)
	  {
	    return context.getSharedPreferences("needProcessRecommanded", Context.MODE_PRIVATE).getBoolean("tag-needProcessRecommanded", true);
	  }
	 public static void setEnable3GUpdate(Context paramContext, boolean paramBoolean)
	  {
	    SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("needProcessRecommanded", Context.MODE_PRIVATE).edit();
	    localEditor.putBoolean("tag-ENABLE_3G_UPDATE", paramBoolean);
	    // commit writes synchronously and returns whether it succeeded; that result is ignored
	    // here.
	    localEditor.commit();
	  }
	 static boolean isEnable3GUpdate(Context context)
	  {
	    // Downloads over mobile data are allowed until the setting is turned off.
	    return context.getSharedPreferences("needProcessRecommanded", Context.MODE_PRIVATE).getBoolean("tag-ENABLE_3G_UPDATE", true);
	  }
	 static String getLocalCacheDir(Context context)
	  {
	    // An empty string, not null, comes back when no directory was stored.
	    return context.getSharedPreferences("needProcessRecommanded", Context.MODE_PRIVATE).getString("tag-LocalCacheDir", "");
	  }

	  static void setLocalCacheDir(Context context, String dir)
	  {
	    SharedPreferences.Editor editor = context.getSharedPreferences("needProcessRecommanded", Context.MODE_PRIVATE).edit();
	    editor.putString("tag-LocalCacheDir", dir);
	    editor.commit();
	  }
	/**
	 * Defaults to false when the key was never written.
	 */
	static boolean isRemoveRecommend(Context paramContext) {
		return paramContext.getSharedPreferences("needProcessRecommanded", Context.MODE_PRIVATE).getBoolean("tag-ENABLE_REMOVE_RECOMMEND",
			    false);
	}
}
