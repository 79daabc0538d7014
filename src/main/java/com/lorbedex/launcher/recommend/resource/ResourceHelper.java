/*
 * Looks up resource ids by type and name in the app's own package, through a Context that init()
 * must store before any lookup; the constants are the type names getIdentifier expects.
 */
package com.lorbedex.launcher.recommend.resource;

import android.content.Context;

/**
 * Finds the app's resources by name, for code that has no R class. 0 means no such resource.
 */
public final class ResourceHelper {
	public static final String stringType = "string";
	public static final String drawableType = "drawable";
	public static final String layoutType = "layout";
	public static final String idType = "id";
	public static final String animType = "anim";

	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	/**
	 * Throws NullPointerException while init() has not run, because context is still null.
	 */
	public static int getIdentifier(String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
