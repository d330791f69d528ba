package com.amazon.cloud9;

import android.content.Context;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.google.common.io.ByteSink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Byte sinks for the places the browser writes to. A sink opens a new stream on each write.
 */
@NonnullByDefault
public final class OutputSuppliers {

    private OutputSuppliers() {
    }

    /**
     * A private file of the application, opened in the given Context mode.
     */
    public static ByteSink forFile(final Context context, final String name, final int mode) {
        return new ByteSink() {
            @Override
            public OutputStream openStream() throws IOException {
                return context.openFileOutput(name, mode);
            }
        };
    }

    public static ByteSink forFile(final File file, final boolean append) {
        return new ByteSink() {
            @Override
            public OutputStream openStream() throws IOException {
                return new FileOutputStream(file, append);
            }
        };
    }

    /**
     * The body of the connection's request.
     */
    public static ByteSink forHttpURLConnection(final HttpURLConnection connection) {
        return new ByteSink() {
            @Override
            public OutputStream openStream() throws IOException {
                return connection.getOutputStream();
            }
        };
    }
}
