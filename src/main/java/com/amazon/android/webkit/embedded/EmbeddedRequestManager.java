/*
 * Sends out-of-band URL requests through the native UrlRequestManager singleton and relays each
 * response to the caller's listener. The constructor is private, so the single eagerly built
 * instance is the only one.
 */
package com.amazon.android.webkit.embedded;

import com.amazon.android.chromium.content_extension.UrlRequestManager;
import com.amazon.android.webkit.AmazonRequestManager;
import com.amazon.android.webkit.AmazonWebKitFactory;

import java.util.Map;

public class EmbeddedRequestManager extends AmazonRequestManager {
    private static final EmbeddedRequestManager INSTANCE = new EmbeddedRequestManager();

    public static EmbeddedRequestManager getInstance() {
        return INSTANCE;
    }

    private EmbeddedRequestManager() { }

    @Override
    public void fireOutOfBandUrlRequest(
            final AmazonWebKitFactory.OutOfBandResponseListener listener,
            String method,
            String urlString,
            Map<String, String> extraHeaders,
            byte[] postData) {
        // Arguments pass through unchanged, and the reply arrives later through the native
        // callback.
        UrlRequestManager.getInstance().fireUrlRequest(
                method,
                urlString,
                extraHeaders,
                postData,
                new UrlRequestManager.UrlRequestManagerCallback() {
                    @Override
                    public void receiveOutOfBandUrlResponse(String responseHeaders,
                                                            boolean success,
                                                            byte[] responseBytes) {
                        // The native callback order is headers, success, bytes, while the listener
                        // expects headers, bytes, success, so the last two are swapped here.
                        listener.receiveOutOfBandResponse(responseHeaders, responseBytes, success);
                    }
                });
    }
}
