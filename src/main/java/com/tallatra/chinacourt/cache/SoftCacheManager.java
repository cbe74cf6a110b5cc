/*
 * Holds bitmaps under soft references keyed by URL, so the garbage collector may drop them under
 * memory pressure; ImageCacheManager uses this map as the overflow tier behind its LRU.
 */
package com.tallatra.chinacourt.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class SoftCacheManager  {
  private static SoftCacheManager softCacheManager;
  
  private HashMap<String, SoftReference<Bitmap>> hashMap  = new HashMap<String, SoftReference<Bitmap>>();
  
  private SoftCacheManager() {
      
  }
  
  public static SoftCacheManager getInstance() {
       if (softCacheManager == null ) {
           softCacheManager = new SoftCacheManager();
       }
       
       return softCacheManager;
  }
  
  
  public Bitmap getBitmap(String url ) {
      // Returns null both when the URL is absent and when the bitmap has already been collected.
      return hashMap.get(url) == null ? null : hashMap.get(url).get();
	}


	public void putBitmap(String url, Bitmap bitmap) {
      // Putting the same URL again replaces the earlier reference.
      hashMap.put(url, new SoftReference<Bitmap>(bitmap));
	}
  
	public void remove(String url ) {
       hashMap.remove(url);
	}

}
