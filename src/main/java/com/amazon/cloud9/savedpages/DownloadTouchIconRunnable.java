/*
 * Fetches the touch icon for a saved page over HTTP and stores it through the browser provider.
 * run looks up the bookmark bundle for the page URL and reads its touch_icon_url. It then
 * downloads that address with redirects followed, decodes the body as a bitmap and saves it with
 * updatePageTouchIcon. A missing bundle, a missing icon URL, a non-200 response, an empty body or
 * an image that can't be decoded all end without an update.
 */
package com.amazon.cloud9.savedpages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.net.InstrumentedAndroidHttpClient;
import com.amazon.cloud9.provider.BrowserProviderClient;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadTouchIconRunnable implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(DownloadTouchIconRunnable.class);

    final BrowserProviderClient provider;
    final String url;

    public DownloadTouchIconRunnable(final BrowserProviderClient provider, final String url) {
        this.provider = provider;
        this.url = url;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
            justification = "AndroidHttpClient allows a null userAgent",
            value = "NP_NONNULL_PARAM_VIOLATION")
    @Override
    public void run() {
        // The client is created before the try so that the finally block closes it on every exit
        // path, including the early returns.
        final InstrumentedAndroidHttpClient client = new InstrumentedAndroidHttpClient(
                UsageTag.SAVED_PAGES_TOUCH_ICON, null);
        try {

            final Bundle bookmarkData = provider.getBookmarkBundle(url);
            if (bookmarkData == null) {
                log.debug("Bookmark Bundle for url {} does not exist", url);
                log.warn("Bookmark Bundle for requested url does not exist");
                return;
            }

            final String touchIconUrl = bookmarkData.getString("touch_icon_url");

            if (null == touchIconUrl) {
                log.debug("Touch Icon Url not found");
                return;
            } else {
                log.debug("Downloading touch icon from : " + touchIconUrl);
                final HttpGet req = new HttpGet(touchIconUrl);
                // Redirects are turned on for this client so that an icon served behind a redirect
                // still arrives with a 200 status.
                HttpClientParams.setRedirecting(client.getParams(), true);

                try {

                    HttpResponse response = null;

                    response = client.execute(req);
                    final int responseCode = response.getStatusLine()
                            .getStatusCode();

                    // Only an exact 200 is accepted; other success codes such as 204 or 206 are
                    // ignored.
                    if (responseCode == HttpStatus.SC_OK) {
                        final HttpEntity responseEntity = response
                                .getEntity();
                        if (responseEntity != null) {

                            InputStream responseInputStream = null;
                            responseInputStream = responseEntity
                                    .getContent();

                            if (responseInputStream != null) {
                                // decodeStream returns null when the bytes are not an image it can
                                // decode, which is why the null check follows.
                                final Bitmap icon = BitmapFactory
                                        .decodeStream(
                                                responseInputStream, null, null);

                                if (icon != null) {
                                    log.debug("Updating touch icon for {}", url);
                                    provider.updatePageTouchIcon(url, icon);
                                }
                            }
                        }
                    }
                } catch (final Exception ex) {
                    // Any exception during the request or decoding aborts the request and is
                    // logged instead of being thrown out of run.
                    req.abort();
                    log.error("Error saving touch icon", ex);
                }
            }
        } finally {
            client.close();
        }
    }
}
