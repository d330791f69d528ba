/*
 * Runs off the main thread: it looks up the bookmark stored for a page URL, reads its
 * touch_icon_url, downloads that image with an HTTP GET and, if it decodes as a bitmap, saves it
 * back through the provider as the page's touch icon. A missing icon URL, a non-200 response, an
 * empty body or bytes that do not decode all end quietly without any update.
 */
package com.amazon.cloud9;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;

import com.amazon.cloud9.provider.BrowserProviderClient;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadTouchIconRunnable implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(DownloadTouchIconRunnable.class);
    
    final BrowserProviderClient provider;
    final String url;
    
    public DownloadTouchIconRunnable(BrowserProviderClient provider, String url) {
        super();
        this.provider = provider;
        this.url = url;
    }

    @Override
    public void run() {
        // No user agent string is passed. The client is closed in the finally block on every path,
        // including when no icon URL exists.
        final AndroidHttpClient client = AndroidHttpClient.newInstance(null);
        try {
            // The bookmark is looked up by the page URL given to the constructor; the icon URL is
            // read from the returned bundle.
            Bundle bookmarkBundle = provider.getBookmarkBundle(url);
            String touchIconUrl = bookmarkBundle.getString("touch_icon_url");
            if (touchIconUrl != null) {
                log.debug("Downloading touch icon from : " + touchIconUrl);
                final HttpGet request = new HttpGet(touchIconUrl);
                
                // follow redirects when trying to retrieve the touch icon
                HttpClientParams.setRedirecting(client.getParams(), true);
                
                try {
                    final HttpResponse response = client.execute(request);
                    final StatusLine status = response.getStatusLine();
    
                    // Only a 200 response is decoded; redirects have already been followed by the
                    // client, and any other status is dropped silently.
                    if (status.getStatusCode() == HttpStatus.SC_OK) {
                        final HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            final InputStream contentStream = entity.getContent();
                            if (contentStream != null) {
                                // decodeStream returns null for content that is not an image, and
                                // in that case nothing is stored.
                                Bitmap touchIcon = BitmapFactory.decodeStream(contentStream, null, null);
                                if (touchIcon != null) {
                                    log.debug("Updating touch icon for {}", url);
                                    provider.updatePageTouchIcon(url, touchIcon);
                                }
                            }
                        }
                    }
                } catch (final Exception e) {
                    // Abort the request if something went wrong
                    request.abort();
                    // Covers network and decoding failures alike; abort releases the connection
                    // before the client is closed in finally.
                    log.error("Error saving touch icon", e);
                }
            } else {
                log.debug("Touch Icon Url not found");
            }
        }
        finally {
            client.close();
        }
    }    

}
