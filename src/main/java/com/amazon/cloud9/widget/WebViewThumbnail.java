package com.amazon.cloud9.widget;

import android.graphics.Bitmap;
import android.webkit.URLUtil;

import com.amazon.android.webkit.AmazonPictureReadyListener;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.BitmapPromise;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates the thumbnail of a web page, falling back to a placeholder thumbnail. For HTTPS pages
 * the placeholder is used directly. A captured bitmap that is missing or blank is replaced by the
 * placeholder on the first call to getBitmap().
 * 
 */
@ThreadSafe
public class WebViewThumbnail implements BitmapPromise {
	private static final Logger log = LoggerFactory.getLogger(WebViewThumbnail.class);

	/**
	 * Capture width in pixels, fixed for every non-HTTPS capture.
	 */
	public static final int MAX_CROP_WIDTH = 640;

	private final PlaceholderThumbnail placeholder;
	private Bitmap bitmap;
	/**
	 * Guarded by this object's lock; once true, the null and blank checks never run again.
	 */
	private boolean isBitmapReady = false;

	private WebViewThumbnail(PlaceholderThumbnail placeholder, Bitmap screencap) {
		this.placeholder = placeholder;
		this.bitmap = screencap;
	}

	public static AsyncFuture<BitmapPromise> capturePreview(final AmazonWebView webview) {
		final AsyncFutureTask<BitmapPromise> future = new AsyncFutureTask<BitmapPromise>(log);
		final PlaceholderThumbnail placeholder = new PlaceholderThumbnail(webview);

		String url = webview.getUrl();
		if (URLUtil.isHttpsUrl(url)) {
			/*
			 * HTTPS pages get the placeholder instead of a captured picture.
			 */
			future.succeed(placeholder);
		} else {
			int webScrollX = placeholder.getWidth();
			int webViewRenderWidth = placeholder.getHeight();

			final int captureWidth = MAX_CROP_WIDTH;
			// Height is scaled by the same ratio as the width, e.g. a webScrollX of 1280 gives 640
			// / 1280 = 0.5.
			final int captureHeight = AmazonWebView.scale((float) captureWidth / webScrollX,
					webViewRenderWidth);
			webview.capturePicture(captureWidth, captureHeight, webScrollX,
					new AmazonPictureReadyListener() {
						@Override
						public void onPictureReady(Bitmap screencap) {
							// The future succeeds only from the listener. screencap may be null,
							// which getBitmap replaces with the placeholder.
							future.succeed(new WebViewThumbnail(placeholder, screencap));
						}
					});
		}
		return future;
	}

	@Override
	public synchronized Bitmap getBitmap() {
		if (!isBitmapReady) {
			if (null == bitmap) {
				bitmap = placeholder.getBitmap();
			} else if (isBitmapBlank(bitmap)) {
				// The blank capture is recycled before the placeholder takes its place, and it is
				// never returned.
				bitmap.recycle();
				bitmap = placeholder.getBitmap();
			}
			isBitmapReady = true;
		}

		return bitmap;
	}

	/*
	 * Samples one pixel per row along a diagonal; the bitmap counts as blank if every sampled pixel
	 * is opaque white.
	 */
	private boolean isBitmapBlank(Bitmap target) {
		int pixel = 0;
		boolean isBlank = true;

		for (int y = 0; y < target.getHeight(); y++) {
			// y % width keeps x within the bitmap when it is taller than wide, e.g. width 100 at
			// row 150 samples x 50. A zero-height bitmap counts as blank.
			pixel = target.getPixel(y % target.getWidth(), y);
			// 0xffffffff is opaque white in ARGB.
			if (pixel != 0xffffffff) {
				isBlank = false;
				break;
			}
		}

		return isBlank;
	}
}
