/*
 * Holds one process-wide in-memory LRU cache of bitmaps keyed by URL string, sized to an eighth of
 * the VM's maximum heap. DownloadManager reads from it and writes to it. When the total size
 * passes the limit, the least recently used entries are evicted first.
 */
package au.com.pelrator.auslaser.manager;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCacheManager {
    private static ImageCacheManager imageCacheManager;
    private LruCache<String, Bitmap> mMemoryCache;

    private ImageCacheManager() {
        // Get the amount of available memory
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory()/1024);

        // Cache size will be 1/8th of the available
        final int cacheSize = maxMemory/8;

        // The limit and sizeOf both count kilobytes. A 256 MB heap gives 262144 KB and a 32768 KB
        // cache, and a 1000x1000 ARGB_8888 bitmap counts as 3906 KB.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Measured in Kb
                return bitmap.getByteCount()/1024;
            }
        };
    }

    public static ImageCacheManager getInstance() {
        if (imageCacheManager == null) {
            imageCacheManager = new ImageCacheManager();
        }

        return imageCacheManager;
    }

    /**
     * An existing entry for the key is kept rather than replaced, and the lookup also marks it as
     * recently used.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Returns null when the key is absent or has been evicted.
     */
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }
}
