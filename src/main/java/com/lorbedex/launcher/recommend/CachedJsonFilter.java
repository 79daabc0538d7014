/*
 * Directory filter that hides the JSON cache files, so callers that list the cache folder never
 * touch them; every other entry, directories included, is accepted.
 */
package com.lorbedex.launcher.recommend;

import java.io.File;
import java.io.FileFilter;

final class CachedJsonFilter implements FileFilter {
	   @Override
	   public final boolean accept(File file) {
		      String fileName = file.getName();
		      if(fileName.equals("localCachedJson")||fileName.equals("localCachedJson")
		    		  ||(fileName.equals("localTmpCachedJson"))){
		    	  return false;
		      }
		      return true;
		    }
}
