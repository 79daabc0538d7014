/*
 * Runnable that writes the static ThemeLoader.featuredCache text to the local cache under the
 * featured key. loadFeaturedThemes starts it on its own thread.
 */
package com.lorbedex.launcher.themestore.bean;

import android.content.Context;

import com.lorbedex.launcher.themestore.utils.ThemeUtils;

final class FeaturedRefresher implements Runnable {
	final Context context;

	FeaturedRefresher(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		ThemeUtils.saveCache(
                context, ThemeLoader.featuredCache, "featured_themeslist_");
	}
}
