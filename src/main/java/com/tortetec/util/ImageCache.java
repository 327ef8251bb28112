/*
 * Keeps decoded bitmaps in memory, keyed by URL, in two static tiers. The first is an LruCache
 * bounded at 8 MB of bitmap bytes. Behind it sits an access-ordered map of up to 40 soft
 * references, which receives each bitmap the LRU removes. Lookups try the LRU first and then the
 * soft map; a soft hit is returned without being moved back into the LRU. Each tier is accessed
 * under a lock on itself.
 */
package com.tortetec.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片缓存技术的核心类，用于缓存下载好的图片，硬缓存满时被移出的图片转入软引用缓存
 */
public class ImageCache {
    /**
     * Tag used by the cache's log lines.
     */
    private static final String TAG = "ImageCache";

    // 硬引用缓存，使用LruCache
    static private final int hardCachedSize = 8 * 1024 * 1024;

    static private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(hardCachedSize) {

        // Counts each entry by its pixel bytes against the 8 * 1024 * 1024 limit. For example, a
        // 100x100 ARGB_8888 bitmap has 400 row bytes, so it costs 400 * 100 = 40000.
        public int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }

        // LruCache calls this for evictions and also for replaced or removed keys. The old bitmap
        // always moves to the soft tier. softBitmapCache is declared later but only read here at
        // call time, after class initialization has set it.
        @Override
        // 当有新的Bitmap要存进来，而LruCache的存储空间已经被装满时，最早的图片将被移入软引用缓存
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            Log.v(TAG, "hard cache is full , push to soft cache");
            synchronized (softBitmapCache) {
                softBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
            }
        }

    };

    // 软引用缓存
    static private final int SOFT_CACHE_CAPACITY = 40;
    /**
     * The true argument orders entries by access, so a get moves an entry to the end.
     * removeEldestEntry then drops the least recently used one. Putting a 41st entry purges one,
     * keeping the size at 40.
     */
    static private final LinkedHashMap<String, SoftReference<Bitmap>> softBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_CAPACITY, 0.75f, true) {
        private static final long serialVersionUID = -7624689207450857755L;

        public SoftReference<Bitmap> put(String key, SoftReference<Bitmap> value) {
            return super.put(key, value);
        }

        // 默认返回false表示不删除eldest元素，返回true则删除eldest元素
        protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
            if (size() > SOFT_CACHE_CAPACITY) {
                Log.v(TAG, "Soft Reference limit , purge one");
                return true;
            }
            return false;
        }
    };

    private ImageCache() {
    }


    static public boolean putBitmap(String url, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (bitmapCache) {
                // LruCache rejects null values, which is why null bitmaps return false before
                // reaching put.
                bitmapCache.put(url, bitmap);
                return true;
            }
        }
        return false;
    }


    /**
     * 从内存缓存中取出 Bitmap，先查硬缓存再查软引用缓存
     *
     * @param url
     * @return 找不到时返回null
     */
    static public Bitmap getBitmap(String url) {
        // 先从缓存集合中获取图片
        synchronized (bitmapCache) {
            Bitmap bitmap = bitmapCache.get(url);

            if (bitmap != null) {
                return bitmap;
            }
        }

        // 再从软引用中获取图片，防止空指针异常
        synchronized (softBitmapCache) {
            SoftReference<Bitmap> bitmapReference = softBitmapCache.get(url);
            if (bitmapReference != null) {
                Bitmap bitmap = bitmapReference.get();
                if (bitmap != null) {
                    return bitmap;
                } else {
                    Log.v(TAG, "soft reference \ufffd\u047e\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                    // The bitmap was reclaimed, so the stale key is dropped and the lookup falls
                    // through to null.
                    softBitmapCache.remove(url);
                }
            }
        }
        return null;
    }
}
