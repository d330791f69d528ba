// Stand-in for the native half of the project's UrlRequestManager in the old embedded engine's
// library: the device (Robolectric) runs it in place of the class's native method (robolectric.properties
// lists it). An out-of-band request is sent over HTTP to its URL on a thread of its own, through the proxy
// its X-Silk-Proxy (signed in to with its X-Silk-AuthToken) or X-System-Proxy header names (EngineNetwork),
// and its response goes back through the manager's receiveUrlResponse, as the engine delivers it; a request
// that fails, or that the engine here does not reach (EngineNetwork.fetches), gets no headers.
package org.chromium.iron;

import com.amazon.android.chromium.content_extension.UrlRequestManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.amazon.android.chromium.content_extension.UrlRequestManager",
        isInAndroidSdk = false)
public class UrlRequestManagerNatives {
    @Implementation
    protected void nativeFireUrlRequest(final UrlRequestManager.UrlRequestManagerCallback requestListener,
            final String method, final String url, String headers, final byte[] body) {
        final Map<String, String> requestHeaders = new HashMap<String, String>();
        for (String line : headers.split("\r\n")) {
            final int colon = line.indexOf(": ");
            if (colon > 0) {
                requestHeaders.put(line.substring(0, colon), line.substring(colon + 2));
            }
        }
        // The proxy headers are the engine's instructions, not the request's.
        final String silkProxy = requestHeaders.remove("X-Silk-Proxy");
        final String systemProxy = requestHeaders.remove("X-System-Proxy");
        final String authToken = requestHeaders.remove("X-Silk-AuthToken");
        requestHeaders.remove("X-Silk-FailoverDisabled");
        final Thread request = new Thread(new Runnable() {
            @Override
            public void run() {
                EngineNetwork.Response response = null;
                try {
                    if (EngineNetwork.fetches(url, silkProxy, systemProxy)) {
                        response = EngineNetwork.fetch(method, url, requestHeaders, body, silkProxy, authToken,
                                systemProxy);
                    }
                } catch (IOException e) {
                    // Reported below as a failed request.
                }
                UrlRequestManager.getInstance().receiveUrlResponse(requestListener,
                        response == null ? "" : response.headers, response != null && response.status < 400,
                        response == null ? new byte[0] : response.body);
            }
        }, "OutOfBandUrlRequest");
        request.setDaemon(true);
        request.start();
    }
}
