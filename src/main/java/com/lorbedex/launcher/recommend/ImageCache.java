/*
 * Caches remote bitmaps in two layers: a static map from URL to weak bitmap references, and PNG
 * files in the cache folder named by cachePath. downloadBitmap fetches over HTTP and fills both
 * layers. loadBitmap only reads them, checking the map before the file. deleteUnlistedFiles prunes
 * the folder and empties the map.
 */
package com.lorbedex.launcher.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorbedex.launcher.recommend.activity.ActionLogger;
import com.lorbedex.launcher.recommend.resource.ResourceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ImageCache {
	  /**
	   * Weak values let a bitmap be collected once no caller holds it; a cleared entry just sends
	   * loadBitmap back to the file.
	   */
	  private static HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap();

	  /**
	   * Returns null if the connection or the decode fails. If opening or writing the cache file
	   * throws, the map is not updated, but the bitmap is still returned.
	   */
	  public static Bitmap downloadBitmap(Context context,
	      String bitmapUrl) {
	    Bitmap bitmap = null;
	    InputStream inputStream = null;
	    HttpURLConnection conn = null;
	    try {
	      URL url = new URL(bitmapUrl);
	      conn = (HttpURLConnection) url.openConnection();
	      conn.setConnectTimeout(6000);
	      conn.setReadTimeout(6000);
	      conn.setDoInput(true);
	      conn.setUseCaches(false);
	      inputStream = conn.getInputStream();
	      bitmap = BitmapFactory.decodeStream(inputStream);
	      FileOutputStream cacheStream;
	      if (bitmap != null) {
	        // For a URL ending in /icons/a.png, the file is the cache folder plus /a.png.
	        String cacheImageFilePath = cachePath(context, bitmapUrl);
	        cacheStream = null;
	        try {
	          cacheStream = new FileOutputStream(cacheImageFilePath);
	          bitmap.compress(Bitmap.CompressFormat.PNG,
	              100, cacheStream);

	          bitmapCache.put(bitmapUrl, new WeakReference(bitmap));
	        } catch (Exception e) {
	          e.printStackTrace();
	        } finally {
	          if (cacheStream != null)
	            try {
	              cacheStream.close();
	            } catch (IOException e) {
	              e.printStackTrace();
	            }
	        }
	      }
	    } catch (Exception e) {
	      // retry decoding the same stream with a smaller sample size; without a stream the failure is logged
	      try {
	        if (inputStream == null) throw e;
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // The fallback decode uses subsampling to cut memory; its result is returned but is
	        // neither written to disk nor put in the map.
	        options.inSampleSize = 3;
	        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
	      } catch (Exception ex) {
	        // Logs the message of the first exception, not the retry's.
	        ActionLogger.logAction(context, "ActionImageFail",
	            e.getMessage(), 1);
	        bitmap = null;
	      } finally {
	        if (conn != null) {
	          conn.disconnect();
	          // Nulling the handles after closing makes the outer finally skip them, so nothing is
	          // closed twice.
	          conn = null;
	        }
	        if (inputStream != null) {
	          try {
	            inputStream.close();
	          } catch (IOException ex) {
	            ex.printStackTrace();
	          }
	          inputStream = null;
	        }
	      }
	    } finally {
	      if (conn != null) {
	        conn.disconnect();
	        conn = null;
	      }
	      if (inputStream != null) {
	        try {
	          inputStream.close();
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	        inputStream = null;
	      }
	    }
	    return bitmap;
	  }

	  private static String cachePath(Context context, String url) {
	    String folderpath = Util.getCacheFolder(context);
	    // Only the last path segment is kept, so URLs that differ only before their final '/'
	    // share one file; a string with no '/' is used whole.
	    String tempimagename = url.substring(url.lastIndexOf("/") + 1);
	    return folderpath + "/" + tempimagename;
	  }
	  static Bitmap loadBitmap(Context context, String url)
	  {
	    // A null or empty URL gets the bundled default icon, decoded on every call and never
	    // cached.
	    if ((url == null) || (url.length() == 0)){
	    	  ResourceHelper.init(context.getApplicationContext());
	    	  return BitmapFactory.decodeResource(context.getResources(), ResourceHelper.getIdentifier(ResourceHelper.drawableType, "ku_ic_gameworld_launcher"));
	    }
	    String cachePath = cachePath(context, url);
	    WeakReference<Bitmap> ref = bitmapCache.get(url);
	    Bitmap bitmap = null;
	    if (ref != null)
	      bitmap = ref.get();
	    if ((bitmap == null) || (bitmap.isRecycled())) {
	      bitmap = null;
	      File cacheFile = new File(cachePath);
	      if (cacheFile.exists()) {
	        FileInputStream inputStream = null;
	        try {
	          inputStream = new FileInputStream(cachePath);
	          BitmapFactory.Options option = new BitmapFactory.Options();
	          option.inPreferredConfig = Bitmap.Config.ARGB_8888;
	          bitmap = BitmapFactory.decodeStream(inputStream);
	          // A failed decode stores a reference to null, which the next call treats as a miss.
	          bitmapCache.put(url, new WeakReference(bitmap));
	        } catch (Exception e) {
	          e.printStackTrace();
	        } finally {
	          if (inputStream != null)
	            try {
	              inputStream.close();
	            } catch (IOException e) {
	              e.printStackTrace();
	            }
	        }
	      }
	    }
	    return bitmap;
	  }

	  static void deleteUnlistedFiles(Context context, ArrayList<String> defaultAlreadyPrepareUrls)
	  {
	    File folder = new File(Util.getCacheFolder(context) + "/");
	    // listFiles returns null when the folder is missing; in that case nothing is deleted and
	    // the map is kept.
	    File[] files = folder.listFiles(new CachedJsonFilter());
	    ArrayList fileList = new ArrayList();
	    if (files != null) {
	      for (File file : files) {
	        fileList.add(file);
	      }
	      Iterator localIterator = fileList.iterator();while (localIterator.hasNext())
	      {
	        File file = (File)localIterator.next();
	        // List entries are compared with bare file names, so the list must hold cache file
	        // names such as those cachePath produces.
	        if (defaultAlreadyPrepareUrls.contains(file.getName())) continue; file.delete();
	      }

	      bitmapCache.clear();
	    }
	  }
}
