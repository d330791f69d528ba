package com.amazon.slate.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.chromium.base.Callback;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the images of URLs off the main thread, scaled to the size asked for, and keeps each one
 * in mImages; the callback hears the image on the main thread, or null for a null URL or an image
 * that can't be had. The caller sets mImages and mTasks (the fetches started) before asking.
 */
public class ImageProvider {
    private static final ExecutorService sFetcher = Executors.newCachedThreadPool();

    public HashMap mImages;
    public ArrayList mTasks;

    public void getImage(String url, int width, int height, Callback<Bitmap> callback) {
        if (url == null) {
            callback.onResult(null);
            return;
        }
        String key = url + " " + width + "x" + height;
        if (mImages.containsKey(key)) {
            callback.onResult((Bitmap) mImages.get(key));
            return;
        }
        Handler mainThread = new Handler(Looper.getMainLooper());
        mTasks.add(sFetcher.submit(() -> {
            Bitmap image = fetch(url, width, height);
            mainThread.post(() -> {
                mImages.put(key, image);
                callback.onResult(image);
            });
        }));
    }

    private static Bitmap fetch(String url, int width, int height) {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap image = BitmapFactory.decodeStream(in);
            return image == null ? null : Bitmap.createScaledBitmap(image, width, height, true);
        } catch (Exception e) {
            return null;
        }
    }
}
