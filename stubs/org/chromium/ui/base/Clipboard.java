// Stand-in for the old embedded engine's org.chromium.ui.base.Clipboard: where the engine hands what
// a page copies; one observer is told.
package org.chromium.ui.base;

import android.graphics.Bitmap;

public class Clipboard {
    /** Hears text and images the engine copies for a selection session. */
    public interface CopyObserver {
        void onReceiveImage(Bitmap bitmap, int sessionId);

        void onReceiveText(String text, int sessionId);
    }

    private static CopyObserver sCopyObserver;

    public static void setClipboardCallback(CopyObserver observer) {
        sCopyObserver = observer;
    }
}
