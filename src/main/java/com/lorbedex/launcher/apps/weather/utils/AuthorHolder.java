/*
 * Reads a string once, at class load, from the static AUTHOR field of a class looked up by name;
 * any exception keeps the initial value.
 */
package com.lorbedex.launcher.apps.weather.utils;

public class AuthorHolder {

	public static final String author = loadAuthor();

	private static String loadAuthor() {
		String author = "";
		try {
			Class<?> clazz = AuthorHolder.class.getClassLoader().loadClass("com.lorbedex.launcher.plus.launcher.utilities.AuthorConstants");
			author = clazz.getDeclaredField("AUTHOR").get(null).toString();
		} catch (Exception e) {
		}

		return author;
	}
}
