/* Stand-in for the mediation host's image loader: fetches a picture by URL, keeps it, and shows it. */
package com.tradplus.ads.base.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TPImageLoader {
    private static final TPImageLoader instance = new TPImageLoader();
    private final Map<String, Bitmap> cache = new HashMap<>();

    public static TPImageLoader getInstance() {
        return instance;
    }

    public void loadImage(final ImageView imageView, final String url) {
        new Thread(() -> {
            final Bitmap bitmap = getBitmap(url);
            if (bitmap != null) {
                TPTaskManager.getInstance().runOnMainThread(() -> imageView.setImageBitmap(bitmap));
            }
        }).start();
    }

    /** Fetches the picture on the calling thread, or takes it from the cache; null on failure. */
    public Bitmap getBitmap(String url) {
        synchronized (cache) {
            if (cache.containsKey(url)) return cache.get(url);
        }
        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() == 200) {
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            conn.disconnect();
        } catch (Exception ignore) {
        }
        if (bitmap != null) {
            synchronized (cache) {
                cache.put(url, bitmap);
            }
        }
        return bitmap;
    }
}
