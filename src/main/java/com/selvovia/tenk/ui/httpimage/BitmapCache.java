/*
 * String-keyed bitmap cache contract: load (optionally sized), test existence, store any object,
 * invalidate one key, or clear all.
 */
package com.selvovia.tenk.ui.httpimage;

import android.graphics.Bitmap;

public interface BitmapCache {
 
    public Bitmap loadData(String key);
     
    public Bitmap loadData(String key, Integer size);
     
    public boolean exists(String key);
 
    public void storeData(String key, Object data);
     
    public void invalidate(String key);
     
    public void clear();
 
}
