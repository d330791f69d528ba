package com.amazon.cloud9.tabs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.amazon.cloud9.BitmapPromise;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.R;
import com.amazon.cloud9.StricterMode;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.widget.PlaceholderThumbnail;
import com.amazon.cloud9.widget.WebViewThumbnail;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for taking tab thumbnails.
 */
class ThumbnailTaker {

    private static final Logger log = LoggerFactory.getLogger(ThumbnailTaker.class);

    /** Used to read the current configuration. */
    private final Context context;
    private final Resources resources;

    /** Width of a thumbnail captured in pixels. */
    private final int imageWidth;
    /** Height of a thumbnail captured in pixels. */
    private final int imageHeight;

    /** Height of the webkit top controls, in pixels. */
    private final int webviewTopControlsHeight;

    public ThumbnailTaker(final Context context) {
        assert context != null;
        this.context = context;
        this.resources = context.getResources();

        this.imageWidth = resources.getDimensionPixelSize(R.dimen.tab_chooser_item_view_image_width);
        this.imageHeight = resources.getDimensionPixelSize(R.dimen.tab_chooser_item_view_image_height);

        // This height is subtracted from the viewport height before capture.
        this.webviewTopControlsHeight =
                ((BrowserApplication) context.getApplicationContext()).getWebKitTopControlsHeight();
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    public int getImageHeight() {
        return this.imageHeight;
    }

    /**
     * Creates an empty placeholder thumbnail.
     *
     * @return an empty placeholder thumbnail
     */
    public Bitmap capturePlaceholderThumbnail(final AmazonWebView webView) {
        // Must run on the main thread, which StricterMode checks.
        StricterMode.expectMainThread();

        final PlaceholderThumbnail placeholderThumbnail =
                new PlaceholderThumbnail(webView, this.imageWidth, this.imageHeight);
        final Bitmap emptyImage = placeholderThumbnail.getBitmap();
        assert emptyImage != null;

        return emptyImage;
    }

    /**
     * Try to capture a thumbnail from a web view.
     *
     * @param webView The web view to try to capture from.
     * @param listener the listener to respond to the async fetch.
     */
    @CheckForNull
    public void captureWebViewThumbnail(final AmazonWebView webView,
                                             final AsyncFuture.AbstractListener<BitmapPromise> listener) {
        StricterMode.expectMainThread();

        // Check that we have a proper view to grab information from.
        if (webView == null) {
            log.warn("captureWebViewThumbnail webView is null");
        } else {
            final Rect viewport = webView.getContentViewportRect();

            // For a null web view or an empty viewport, this only logs a warning. The listener is
            // never called, so callers get no result at all.
            if (viewport == null || viewport.width() <= 0 || viewport.height() <= 0) {
                log.warn("captureWebViewThumbnail could not get thumbnail for webview because "
                        + "viewport was invalid.");
            } else {
                final int orientation = context.getResources().getConfiguration().orientation;
                // For example, a 1080x1920 viewport with 168 px top controls is captured at
                // 1080x1752.
                final int viewportHeight = viewport.height() - this.webviewTopControlsHeight;
                final int viewportWidth = viewport.width();

                // In landscape, capture at the full viewport width; otherwise at the thumbnail width.
                final int thumbnailOriginalWidth = orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? viewportWidth : this.imageWidth;
                WebViewThumbnail.capturePreview(webView, viewportWidth, viewportHeight,
                        thumbnailOriginalWidth, this.imageWidth, this.imageHeight, listener);
            }
        }
    }

    /**
     * Callback interface for {@link ThumbnailTaker#captureWebViewThumbnail}.
     */
    interface ThumbnailListener {
        /**
         * isPlaceholder is true when no real page image was captured.
         */
        void onThumbnailReady(final Tab tab, final AmazonWebView webView, final Bitmap bm, boolean isPlaceholder);
    }

    /**
     * Convenience method to call
     * {@link #captureWebViewThumbnail(AmazonWebView, AsyncFuture.AbstractListener)}.
     *
     * @param webView The web view to capture
     * @param listener The listener that will be notified when the thumbnail is ready.
     */
    @CheckForNull
    public void captureWebViewThumbnail(final AmazonWebView webView, final ThumbnailListener listener) {
        // The web view must belong to a tab, which is asserted before capture.
        final Tab tab = Tab.fromWebView(webView);
        assert tab != null;
        captureWebViewThumbnail(webView, new AsyncFuture.AbstractListener<BitmapPromise>() {
            @Override
            public void onSuccess(final BitmapPromise thumbnailPromise) {
                // Any promise that is not a WebViewThumbnail is always reported as a placeholder.
                if (thumbnailPromise instanceof WebViewThumbnail) {
                    final WebViewThumbnail wvThumbnail = (WebViewThumbnail) thumbnailPromise;
                    listener.onThumbnailReady(tab, webView, wvThumbnail.getBitmap(), wvThumbnail.isBitmapPlaceholder());
                } else {
                    listener.onThumbnailReady(tab, webView, thumbnailPromise.getBitmap(), true);
                }
            }
        });
    }
}
