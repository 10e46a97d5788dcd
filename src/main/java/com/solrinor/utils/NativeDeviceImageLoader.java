/*
 * Keeps camera pictures in an in-memory LRU cache keyed by file path and fills it from disk in the
 * background. A cache hit is returned at once; on a miss with an existing file, one worker thread
 * decodes the file, caches it and posts it to the main thread through the callback. A single
 * shared instance from getInstance owns the cache, worker and handler.
 */
package com.solrinor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The last pictures of the cameras (IMGPATH/sid.jpg), kept in memory once read from disk.
 */
public class NativeDeviceImageLoader {
    private static NativeDeviceImageLoader instance;
    private final LruCache<String, Bitmap> cache;
    private final ExecutorService pool = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }

    private NativeDeviceImageLoader() {
        // The budget is one sixteenth of the heap limit in bytes, matching sizeOf; a 256 MB limit
        // gives 16 MB.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Pixel buffer size: a 1280×720 ARGB_8888 picture has 5120 row bytes, so 3,686,400
                // bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized NativeDeviceImageLoader getInstance() {
        if (instance == null) {
            instance = new NativeDeviceImageLoader();
        }
        return instance;
    }

    public void addLastBitmapToMemoryCache(String path, Bitmap bitmap) {
        // LruCache.put rejects null keys and values, so these are skipped here.
        if (path != null && bitmap != null) {
            cache.put(path, bitmap);
        }
    }

    /** Returns the cached picture, or null after starting to read it; the callback gets it then. */
    public Bitmap loadNativeImage(String sid, String suffix, final NativeImageCallBack callBack) {
        final String path = ConfigInfo.IMGPATH + sid + suffix + ".jpg";
        Bitmap bitmap = cache.get(path);
        // If the file is missing, nothing is scheduled and the callback is never called.
        if (bitmap == null && new File(path).exists()) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    // decodeFile gives null for an undecodable file; that null is not cached but
                    // still reaches the callback.
                    final Bitmap read = BitmapFactory.decodeFile(path);
                    addLastBitmapToMemoryCache(path, read);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onImageLoader(read, path);
                        }
                    });
                }
            });
        }
        return bitmap;
    }
}
