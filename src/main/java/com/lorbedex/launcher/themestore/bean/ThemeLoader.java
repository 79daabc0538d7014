/*
 * Builds Theme lists for the store. Two loaders fetch a featured or hot JSON list over the
 * network, or fall back to a cached copy. They keep only themes that are not yet installed and
 * whose package matches a fixed prefix. defaultThemes lists the app itself plus each installed
 * theme. The latest raw list text sits in two static fields, which the refresher runnables read
 * later on their own threads to write the cache.
 */
package com.lorbedex.launcher.themestore.bean;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.lorbedex.launcher.recommend.Util;
import com.lorbedex.launcher.themestore.R;
import com.lorbedex.launcher.themestore.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThemeLoader {
	/**
	 * Last raw featured JSON text, from the server or the cache; loadFeaturedThemes writes it and
	 * FeaturedRefresher reads it on another thread.
	 */
	static String featuredCache;
	/**
	 * Same role as featuredCache for the hot list, paired with loadHotThemes and HotRefresher.
	 */
	static String hotCache;

	/**
	 * Returns null for a null context, or when neither server nor cache gives text; otherwise it
	 * returns one Theme per accepted JSON entry. A JSONException while parsing is caught, so the
	 * list holds only the entries accepted before the bad one.
	 */
	public static List<Theme> loadFeaturedThemes(final Context context) throws JSONException {
		List<Theme> themesResult = new ArrayList<Theme>();
		if (context == null) {
			themesResult = null;
		} else {
			String data = null;
			boolean isConnectNet = Util.isNetworkAvailable(context);
			String[] response;
			// fall back to the cached list when offline or the server gave nothing
			if (isConnectNet
					&& (response = ThemeUtils.fetchThemeList("featured")) != null
					&& (featuredCache = response[1]) != null) {
				// Only when response[0] equals "200" is the text saved to the cache; a non-null
				// body with another code is still parsed below but not saved.
				if (response[0].equals("200")) {
					// The runnable reads featuredCache when it runs, not now, so it saves whatever
					// the field holds at that moment.
					new Thread(new FeaturedRefresher(context)).start();
				}
			} else {
				featuredCache = ThemeUtils
						.readCache(context, "featured_themeslist_");

			}
			data = featuredCache;
			if (data == null) {
				return (null);
			}
			if (data != null) {
				try {
					JSONArray themesBag = new JSONArray(data);
					for (int themesCount = 0; themesCount < themesBag
							.length(); themesCount++) {
						JSONObject theme = themesBag.getJSONObject(themesCount);
						// Every key here is required: getString throws when one is missing and the
						// catch below ends the whole loop, so with entries A, B, C and B lacking
						// "size", only A can be returned.
						String tName = theme.getString("name");
						String tPkg = theme.getString("package_name");
						String tVersion = theme.getString("version");
						String tProValue = theme.getString("is_pro");
						String tDownloadUrl = theme.getString("download_url");
						String tthumbnailUrl = theme.getString("thumbnail_url");
						JSONArray tpreviews = theme.getJSONArray("images");
						String tDescription = theme.getString("description");
						String tsize = theme.getString("size");
						String[] themePreviews = new String[tpreviews.length()];
						for (int previewcount = 0; previewcount < tpreviews
								.length(); previewcount++) {
							themePreviews[previewcount] = tpreviews.getString(previewcount);
						}
						// only list matching themes that are not installed yet
						if (!tPkg.startsWith("com.op.kukool.launchertheme")) {
							continue;
						}
						boolean isThemeInstalled = false;
						// The installed list is fetched again for each entry that passes the
						// prefix test.
						for (ResolveInfo ri : ThemeUtils.getInstalledThemes(context)) {
							if (ri.activityInfo.packageName.equals(tPkg)) {
								isThemeInstalled = true;
								break;
							}
						}
						if (isThemeInstalled) {
							continue;
						}
						Theme parsedTheme = new Theme();
						parsedTheme.setTitle(tName);
						parsedTheme.setThemePkgName(tPkg);
						parsedTheme.setThemeVersion(tVersion);
						// Only the exact text "true" marks a pro theme; "TRUE" or "1" gives false.
						parsedTheme.setPro(tProValue.equals("true"));
						parsedTheme.setDownloadUrl(tDownloadUrl);
						parsedTheme.setThumbnailUrl(tthumbnailUrl);
						parsedTheme.setThemePreviews(themePreviews);
						parsedTheme.setDescription(tDescription);
						parsedTheme.setThemeSize(tsize);
						themesResult.add(parsedTheme);
					}
				} catch (JSONException e) {
					new StringBuilder("can not parse themelist: ")
							.append(e.getMessage()).toString();
				}
			}

		}
		return themesResult;
	}
	/**
	 * Same steps as loadFeaturedThemes, using the "hot" list key, hotCache, the hot cache key and
	 * HotRefresher.
	 */
	public static List<Theme> loadHotThemes(final Context context) throws JSONException {
		List<Theme> themesResult = new ArrayList<Theme>();
		if (context == null) {
			themesResult = null;
		} else {
			String data = null;
			boolean isConnectNet = Util.isNetworkAvailable(context);
			String[] response;
			// fall back to the cached list when offline or the server gave nothing
			if (isConnectNet
					&& (response = ThemeUtils.fetchThemeList("hot")) != null
					&& (hotCache = response[1]) != null) {
				if (response[0].equals("200")) {
					new Thread(new HotRefresher(context)).start();
				}
			} else {
				hotCache = ThemeUtils
						.readCache(context, "hot_themeslist_");

			}
			data = hotCache;
			if (data == null) {
				return (null);
			}
			if (data != null) {
				try {
					JSONArray themesBag = new JSONArray(data);
					for (int themesCount = 0; themesCount < themesBag
							.length(); themesCount++) {
						JSONObject theme = themesBag.getJSONObject(themesCount);
						String tName = theme.getString("name");
						String tPkg = theme.getString("package_name");
						String tVersion = theme.getString("version");
						String tProValue = theme.getString("is_pro");
						String tDownloadUrl = theme.getString("download_url");
						String tthumbnailUrl = theme.getString("thumbnail_url");
						JSONArray tpreviews = theme.getJSONArray("images");
						String tDescription = theme.getString("description");
						String tsize = theme.getString("size");
						String[] themePreviews = new String[tpreviews.length()];
						for (int previewcount = 0; previewcount < tpreviews
								.length(); previewcount++) {
							themePreviews[previewcount] = tpreviews.getString(previewcount);
						}
						// only list matching themes that are not installed yet
						if (!tPkg.startsWith("com.op.kukool.launchertheme")) {
							continue;
						}
						boolean isThemeInstalled = false;
						for (ResolveInfo ri : ThemeUtils.getInstalledThemes(context)) {
							if (ri.activityInfo.packageName.equals(tPkg)) {
								isThemeInstalled = true;
								break;
							}
						}
						if (isThemeInstalled) {
							continue;
						}
						Theme parsedTheme = new Theme();
						parsedTheme.setTitle(tName);
						parsedTheme.setThemePkgName(tPkg);
						parsedTheme.setThemeVersion(tVersion);
						parsedTheme.setPro(tProValue.equals("true"));
						parsedTheme.setDownloadUrl(tDownloadUrl);
						parsedTheme.setThumbnailUrl(tthumbnailUrl);
						parsedTheme.setThemePreviews(themePreviews);
						parsedTheme.setDescription(tDescription);
						parsedTheme.setThemeSize(tsize);
						themesResult.add(parsedTheme);
					}
				} catch (JSONException e) {
					new StringBuilder("can not parse themelist: ")
							.append(e.getMessage()).toString();
				}
			}
		}
		return themesResult;
	}

	/**
	 * Never returns null: a null context gives an empty list. Otherwise the first entry is this
	 * app's own package with the default title and the "themepreview" thumbnail, followed by one
	 * entry per installed theme.
	 */
	public static List<Theme> defaultThemes(Context c) {
		List<Theme> themes = new ArrayList<Theme>();
		if (c != null) {
			Theme defaultTheme = new Theme();
			defaultTheme.setThemePkgName(c.getPackageName());
			defaultTheme.setTitle(c.getString(R.string.default_theme));
			defaultTheme.setThumbnailName("themepreview");
			themes.add(defaultTheme);

			for (ResolveInfo ri : ThemeUtils.getInstalledThemes(c)) {
				Theme localTheme = new Theme();
				String pkg = ri.activityInfo.packageName;
				localTheme.setThemePkgName(pkg);
				localTheme.setTitle(ThemeUtils.getThemeString(c, pkg,
						"theme_title"));
				localTheme.setPro(ThemeUtils.getThemeBoolean(c, pkg,
						"config_support_pro_launcher"));
				List<String> previews;
				try {
					previews = ThemeUtils.getThemePreviewNames(c,
							pkg);
					// The first preview name becomes the thumbnail and the rest become the preview
					// names: for ["a", "b", "c"] the thumbnail is "a" and the previews are {"b",
					// "c"}, while for ["a"] the preview names stay null.
					if (previews != null && previews.size() != 0) {
						if (previews.get(0) != null) {
							localTheme.setThumbnailName(previews.get(0));
						} else {
							localTheme.setThumbnailName("themepreview");
						}
						previews.remove(0);
						String[] previewsNames = null;
						if (previews.size() > 0) {
							previewsNames = new String[previews.size()];
							for (int i = 0; i < previews.size(); i++) {
								previewsNames[i] = previews.get(i);
							}

						}
						localTheme.setThemePreviewsNames(previewsNames);
					} else {
						localTheme.setThumbnailName("themepreview");
						localTheme.setThemePreviewsNames(new String[]{
								"screen_preview_1", "screen_preview_2",
								"screen_preview_3"});
					}
					themes.add(localTheme);
				} catch (Exception e) {
					e.printStackTrace();
					return themes;
				}
			}
		}
		return themes;
	}

}
