/*
 * Turns the places the browser reads from into Guava ByteSources. Each openStream call opens a
 * fresh stream, so a source can be read more than once; Guava's read methods close the streams
 * they open, and a direct caller of openStream must close the stream itself. The URL and
 * content-URI sources tag the calling thread's traffic before they open; nothing here clears that
 * tag. The two connection sources return the connection's own response streams.
 */
package com.amazon.cloud9;

import android.content.Context;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.net.Uri;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Byte sources for the places the browser reads from. A source opens a new stream on each read;
 * the network ones count their traffic under the given usage tag.
 */
@NonnullByDefault
public final class InputSuppliers {

    private InputSuppliers() {
    }

    public static ByteSource forUrl(final URL url, final UsageTag usageTag) {
        return new ByteSource() {
            @Override
            public InputStream openStream() throws IOException {
                // The tag is set before the stream opens, so TrafficStats counts the bytes this
                // thread moves under the usage tag.
                TrafficStats.setThreadStatsTag(usageTag.getThreadTag());
                return url.openStream();
            }
        };
    }

    public static ByteSource forUri(final Context context, final Uri uri, final UsageTag usageTag) {
        return new ByteSource() {
            @Override
            public InputStream openStream() throws IOException {
                TrafficStats.setThreadStatsTag(usageTag.getThreadTag());
                final InputStream in = context.getContentResolver().openInputStream(uri);
                // The content resolver can return null instead of throwing, so null becomes an
                // IOException and callers handle only one kind of failure.
                if (in == null) {
                    throw new IOException("Unable to open " + uri);
                }
                return in;
            }
        };
    }

    /**
     * A private file of the application.
     */
    public static ByteSource forFile(final Context context, final String name) {
        return new ByteSource() {
            @Override
            public InputStream openStream() throws IOException {
                return context.openFileInput(name);
            }
        };
    }

    public static ByteSource forRawResource(final Resources resources, final int id) {
        return new ByteSource() {
            @Override
            public InputStream openStream() {
                // Declares no IOException: a missing resource id fails with the Resources
                // exception instead.
                return resources.openRawResource(id);
            }
        };
    }

    /**
     * The body of the connection's response.
     */
    public static ByteSource forHttpURLConnection(final HttpURLConnection connection) {
        return new ByteSource() {
            @Override
            public InputStream openStream() throws IOException {
                return connection.getInputStream();
            }
        };
    }

    /**
     * The body of the connection's error response.
     */
    public static ByteSource forHttpURLConnectionError(final HttpURLConnection connection) {
        return new ByteSource() {
            @Override
            public InputStream openStream() throws IOException {
                final InputStream in = connection.getErrorStream();
                // getErrorStream returns null when the response has no error body, and reading
                // this source then fails with an IOException rather than yielding an empty stream.
                if (in == null) {
                    throw new IOException("No error response");
                }
                return in;
            }
        };
    }
}
