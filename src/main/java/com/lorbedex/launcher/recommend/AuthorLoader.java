/*
 * Reads the static AUTHOR field of a class loaded by name through reflection, once, at class
 * initialisation, and falls back to an empty string when any step throws.
 */
package com.lorbedex.launcher.recommend;

import java.lang.reflect.Field;

public class AuthorLoader {
    public static final String author = loadAuthor();

    private static String loadAuthor() {
        String authorName = "";
        try {
            final Class<?> clazz = AuthorLoader.class.getClassLoader().loadClass("com.lorbedex.launcher.plus.launcher.utilities.AuthorConstants");
            final Field f = clazz.getDeclaredField("AUTHOR");
            authorName = f.get(null).toString();
        } catch (Exception e) {
        }
        return authorName;
    }

}
