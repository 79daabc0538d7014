/*
 * Fixed-size bitmap pool: configure sets the size, config and cap, and must come before obtain.
 * obtain reuses the most recently freed bitmap or creates a new one, and returns null once maxSize
 * bitmaps are in use. release and releaseAll move pooled bitmaps back to the free list and recycle
 * any bitmap the pool does not track. All methods except configure are synchronized on the pool.
 */
package com.lorbedex.launcher.plus.launcher;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Vector;

public final class BitmapPool {
  private int width;
  private int height;
  private Bitmap.Config config;
  
  private int maxSize;
  private Vector<Bitmap> freeBitmaps = new Vector<Bitmap>();
  private Vector<Bitmap> usedBitmaps = new Vector<Bitmap>();

  /**
   * Not synchronized; changing the size later does not touch bitmaps already pooled, which keep
   * their old size.
   */
  public final void configure(int maxSize, int width, int height, Bitmap.Config config) {
    this.maxSize = maxSize;
    this.width = width;
    this.height = height;
    this.config = config;
  }
  
  public final synchronized Bitmap obtain() {
    Bitmap bmp = null;
    // At the cap, this returns null rather than waiting.
    if(usedBitmaps.size() < maxSize) {
      if(freeBitmaps.size() > 0) {
        int lastIndex = freeBitmaps.size() - 1;
        bmp = freeBitmaps.get(lastIndex);
        // Takes from the end so the free list behaves as a stack; the slot is nulled before it is
        // removed.
        freeBitmaps.set(lastIndex, null);
        freeBitmaps.setSize(lastIndex);
        usedBitmaps.add(bmp);
      } else {
        bmp = com.lorbedex.launcher.common.BitmapUtils.createBitmap(width, height, config);
        // A failed allocation returns null and is not counted as in use.
        if(bmp != null)
          usedBitmaps.add(bmp);
        }
      
    }
    return bmp;
  }
  
  public final synchronized void release(Bitmap bmp) {
    if(bmp != null) {
      int index = usedBitmaps.indexOf(bmp);
      if(index >= 0) {
        usedBitmaps.set(index, null);
        usedBitmaps.remove(index);
        freeBitmaps.add(bmp);
      } else {
        // Bitmaps not tracked as in use are recycled instead of pooled.
        bmp.recycle();
      }
    }
  }
  
  public final synchronized void releaseAll(List<Bitmap> list) {
    if(list.size() > 0) {
      for(int i = 0; i < list.size(); i++) {
        Bitmap bmp = list.get(i);
        if(bmp != null) {
          // The caller's list is emptied entry by entry as it is processed.
          list.set(i, null);
          int index = usedBitmaps.indexOf(bmp);
          if(index >= 0) {
            usedBitmaps.set(index, null);
            usedBitmaps.remove(index);
            freeBitmaps.add(bmp);            
          } else {
            bmp.recycle();
          }
        }        
      }
    }
  }
  
  /**
   * Forgets in-use bitmaps without recycling them or freeing them; a later release of one of them
   * recycles it, because it is no longer tracked.
   */
  public final synchronized void clearInUse() {
    for(int i = 0; i< usedBitmaps.size(); i++) {
      usedBitmaps.set(i, null);
    }
    usedBitmaps.clear();
  }
  
  public final synchronized void recycleAll() {
    // Recycles only free bitmaps; bitmaps still in use are left alone.
    for(int i = 0; i < freeBitmaps.size(); i++) {
      Bitmap bmp = freeBitmaps.get(i);
      if(bmp != null) {
        bmp.recycle();
        freeBitmaps.set(i, null);
      }
    }
    freeBitmaps.clear();
  }
  
}
