/*
 * File filter that accepts names starting with the given prefix, compared case-sensitively.
 */
package com.lorbedex.launcher.plus.launcher;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFilenameFilter implements FilenameFilter {
      PrefixFilenameFilter(String prefix) {
        this.prefix = prefix;
      }
  
      @Override
      public final boolean accept(File dir, String name) {
        return name.startsWith(this.prefix);
      }
      
      final String prefix;
    }
