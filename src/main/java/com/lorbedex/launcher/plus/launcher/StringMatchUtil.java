/*
 * Scores a case-insensitive substring match by the search text's length and gives 0 for no match
 * or a null str; for example, "Camera" and "cam" give 3.
 */
package com.lorbedex.launcher.plus.launcher;

public final class StringMatchUtil {
	
    public static int countMatches(String str, String searchText) {
    	int matchs = 0;
    	if (str != null) {
    		if (str.toLowerCase().contains(searchText.toLowerCase())) {
				matchs = searchText.length();
    		}
    	}
		
		return matchs;
    }
}
