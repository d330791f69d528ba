/*
 * Holds a mime type, an encoding and a body that the constructor reads fully into memory. Native
 * can then fetch all three through the getters without touching the stream.
 */
package com.amazon.android.chromium.content_extension;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

// A simplified resource response whose data, encoding and mime type
// are read by the native layer.
@JNINamespace("iron")
public class SimpleWebResourceResponse {
    private static final String TAG = "SimpleWebResourceResponse";
    /**
     * Chunk size for each read; a 10000-byte stream is copied as 4096, 4096 and 1808 bytes before
     * read returns -1.
     */
    private static final int BUFFER_SIZE = 4096;

    private final String mEncoding;
    private final String mMimeType;
    private byte[] mData;

    public SimpleWebResourceResponse(String mimeType,
                                     String encoding,
                                     InputStream data) {
        mEncoding = encoding;
        mMimeType = mimeType;

        if (data != null) {
            byte[] buffer = new byte[BUFFER_SIZE];
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            try {
                int bytesRead;

                // read all bytes from input stream
                do {
                    bytesRead = data.read(buffer, 0, BUFFER_SIZE);

                    // A read may return 0 without reaching the end, so only a negative count stops
                    // the loop and only a positive count is copied.
                    if (bytesRead > 0) {
                        output.write(buffer, 0, bytesRead);
                    }
                } while (bytesRead >= 0);
            } catch (IOException e) {
                // A read failure keeps the bytes copied so far; the stream is still closed and
                // mData is still set in the finally block.
                Log.e(TAG, "Error while reading resource", e);
            } finally {
                try {
                    data.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error while closing resource", e);
                }

                try {
                    mData = output.toByteArray();

                    output.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error while closing resource", e);

                    mData = new byte[0];
                }
            }
        } else {
            // A null stream gives an empty body rather than null.
            mData = new byte[0];
        }
    }

    @CalledByNative
    public byte[] getData() {
        return mData;
    }

    @CalledByNative
    public String getEncoding() {
        return mEncoding;
    }

    @CalledByNative
    public String getMimeType() {
        return mMimeType;
    }
}
