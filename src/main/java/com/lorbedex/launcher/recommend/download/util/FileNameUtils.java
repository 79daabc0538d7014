/*
 * Replaces every character other than ASCII letters, digits, '.', '_' and '-' with '_', one for
 * one, so "my app!" becomes "my_app_".
 */
package com.lorbedex.launcher.recommend.download.util;

public final class FileNameUtils {
	/** The file base name for a package: the name itself, with anything a file name can't hold as '_'. */
	public static String baseName(String name) {
		return name.replaceAll("[^A-Za-z0-9._-]", "_");
	}
}
