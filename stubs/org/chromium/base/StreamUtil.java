// Stand-in for the Chromium engine's org.chromium.base.StreamUtil.
package org.chromium.base;

import java.io.Closeable;

public class StreamUtil {
    public static void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Exception e) {
            // Quietly, as the name says.
        }
    }
}
