package com.amazon.cloud9.net;

import android.net.TrafficStats;

import com.amazon.cloud9.metrics.usage.UsageTag;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class InstrumentedAuthenticatedURLConnectionFactory {
    /**
     * Opens a connection to the given url, tagging the thread's traffic with the usage tag.
     * @param usageTag tag used for traffic accounting
     * @param url to connect to
     * @return {@link InstrumentedAuthenticatedURLConnection} wrapping the opened connection.
     * @throws IOException
     */
    public InstrumentedAuthenticatedURLConnection openConnection(UsageTag usageTag, URL url) throws IOException {
        // Tag traffic on this thread.
        TrafficStats.setThreadStatsTag(usageTag.getThreadTag());

        // The tag stays set on the calling thread after return, so later traffic on this thread is
        // counted under it too.
        final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The cast assumes an http or https URL; other schemes throw ClassCastException.
        return new InstrumentedAuthenticatedURLConnection(conn, usageTag);
    }
}
