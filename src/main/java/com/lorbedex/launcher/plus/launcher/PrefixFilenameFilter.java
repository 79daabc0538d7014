package com.lorbedex.launcher.plus.launcher;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFilenameFilter implements FilenameFilter {
      PrefixFilenameFilter(String paramString) {
        this.prefix = paramString;
      }
  
      @Override
      public final boolean accept(File paramFile, String paramString) {
        // Case-sensitive. An empty prefix accepts every name.
        return paramString.startsWith(this.prefix);
      }
      
      final String prefix;
    }
