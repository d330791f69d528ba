// Stand-in for the Chromium engine's org.chromium.components.favicon.LargeIconBridge$LargeIconCallback (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.favicon;

public interface LargeIconBridge$LargeIconCallback {
    default void onLargeIconAvailable(android.graphics.Bitmap a0, int a1, boolean a2, int a3) {}
}
