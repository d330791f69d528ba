package com.amazon.slate.browser.startpage;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Main class for lazy-loading images from URL requests. Builds a request for an image resource at
 * the given url, with given dimensions, and sets the image to the result of that network request.
 * The resulting image is stored in memory.
 */
public final class ImageRequester
{
    public final int mWidth;
    public final int mHeight;

    /**
     * Create new ImageRequester instance
     *
     * @param width Desired image width
     * @param height Desired image height
     */
    public ImageRequester(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Load the requested image in to the photo cache.
     * @param url Network image url
     * @param view View to set the image to
     * @return The image request built for this class
     */
    public final ImageRequest requestImage(String url, ImageView view) {
        ImageRequest.Callback callback = new ImageRequest.Callback() {
            @Override
            public final void onSuccess(Bitmap b) {
                // A null bitmap leaves the view's current image as it is.
                if (b != null) {
                    view.setImageBitmap(b);
                }
            }
        };
        // The request is started at once. On a cache hit the view is updated before this method
        // returns. The request is returned so the caller can cancel it.
        ImageRequest request = new ImageRequest(url, mWidth, mHeight, callback, false);
        request.start(view.getContext());
        return request;
    }
}
