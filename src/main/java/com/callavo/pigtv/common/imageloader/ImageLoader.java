/*
 * Returns images by url from a cache without blocking. On a miss it queues a download on a thread
 * pool and stores the result in the cache, so the bitmap is served by a later call, not the
 * current one. Download tasks read the cache field when they finish, so setCache also redirects
 * downloads that are still pending.
 */
package com.callavo.pigtv.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    BitmapCache cache = LayeredBitmapCache.getInstance();

    /**
     * The pool has one worker per available processor; further downloads wait in the pool's queue.
     */
    ExecutorService executorService = Executors
            .newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    public ImageLoader() {
    }

    public void setCache(BitmapCache cache) {
        this.cache = cache;
    }

    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public interface Callback2 {
        public void onLoaded(Bitmap bitmap);
    }

    /**
     * Returns null for an empty url or a miss; each miss queues a new download, so repeated calls
     * before the first one finishes fetch the same url again.
     */
    public Bitmap loadImage(String url) {
        LogUtils.logInfo("ImageLoader","ImageLoader  chatMsg getImage : "+url+cache.toString());
        Bitmap bitmap = null;

        if (StringUtils.isEmpty(url)) {
            bitmap = null;

        } else {
            bitmap = cache.get(url);
            if (bitmap == null) {
                submitLoadRequest(url);
            }
        }
        return bitmap;
    }

    private void submitLoadRequest(final String url) {
        LogUtils.logInfo("ImageLoader","ImageLoader  chatMsg submitLoadRequest : "+url);

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = downloadImage(url);
                LogUtils.logInfo("ImageLoader","ImageLoader  chatMsg submitLoadRequest : "+(bitmap == null));
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
            }
        });
    }

    /**
     * Returns null on any failure, including a bad url, a network error or data that does not
     * decode; the stream is closed before the connection is disconnected.
     */
    private Bitmap downloadImage(String imageURL) {
        LogUtils.logInfo("ImageLoader","ImageLoader  chatMsg downloadImage : "+imageURL);
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                InputStream is = conn.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
