package com.amazon.slate.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;

import org.chromium.base.Callback;

/**
 * Loads one image at a time through Volley, scaled to fit the requested size. A new request
 * replaces the pending one; cancel it through mImageRequest.
 */
public class VolleyImageRequester {
    public final Context mContext;
    public final VolleyImageRequester$DependencyFactory mDependencyFactory;
    public boolean mInProgress;
    public ImageRequest mImageRequest;

    public VolleyImageRequester(Context context, VolleyImageRequester$DependencyFactory dependencyFactory) {
        mContext = context;
        mDependencyFactory = dependencyFactory;
    }

    /** Either onLoaded gets the bitmap or onFailed runs, on the UI thread. */
    public void requestImage(String url, int width, int height, Callback<Bitmap> onLoaded,
            Runnable onFailed) {
        if (mImageRequest != null) mImageRequest.cancel();
        mInProgress = true;
        mImageRequest = new ImageRequest(url, bitmap -> {
            mInProgress = false;
            mImageRequest = null;
            onLoaded.onResult(bitmap);
        }, width, height, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, error -> {
            mInProgress = false;
            mImageRequest = null;
            onFailed.run();
        });
        mDependencyFactory.getRequestQueue(mContext).add(mImageRequest);
    }
}
