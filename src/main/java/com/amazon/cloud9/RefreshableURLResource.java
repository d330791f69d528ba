package com.amazon.cloud9;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A refreshable resource based on a serialized data object stored in a network URL.
 */
public class RefreshableURLResource<T> extends AbstractRefreshableResource<T> {
    private static final Logger log = LoggerFactory.getLogger(RefreshableURLResource.class);

    /** Timeout in millis for connect. */
    private static final int CONNECT_TIMEOUT_MILLIS = 10 * 1000;

    /** Timeout in millis for read. */
    private static final int READ_TIMEOUT_MILLIS = 10 * 1000;

    public RefreshableURLResource(Context context, int resourceId, String localFileNameSuffix,
            Decoder<T> decoder) throws IOException {
        super(context, resourceId, localFileNameSuffix, decoder);
    }

    /**
     * Downloads the resource and sets it as this resource's data.
     *
     * @param url The URL from which the resource is retrieved.
     * @throws IOException
     */
    public void refresh(URL url) throws IOException {
        // With no connection, or with the screen off, the refresh is skipped and setData is not
        // called.
        if (!NetworkUtils.isConnectedWithScreenOn(context)) {
            log.debug("Skipping refresh as network connectivity is disabled.");
            return;
        }
        // A failed request throws before setData runs, so the current data stays in place.
        byte[] data = makeRequest(url);
        setData(data);
    }

    /**
     * Makes a request to the given url and returns the contents as a byte array
     *
     * @param url the url to request
     * @return the url contents
     * @throws IOException in case of an I/O error
     */
    static byte[] makeRequest(URL url) throws IOException {
        // Both timeouts are 10 s. The read timeout applies to each blocking read, not to the whole
        // download.
        URLConnection c = url.openConnection();
        c.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
        c.setReadTimeout(READ_TIMEOUT_MILLIS);

        // Opened outside the try, because if getInputStream throws there is no stream to close.
        InputStream stream = c.getInputStream();
        byte[] data;
        try {
            data = IOUtils.toByteArray(stream);
            if (data == null) {
                throw new IOException("Returned data was null");
            }
        } finally {
            // Closed quietly, so a close error cannot mask the data or an earlier exception.
            IOUtils.closeQuietly(stream);
        }
        return data;
    }
}
