/*
 * Shows an EditBookmarkDialog for a bookmark's position, title and URL when native code calls
 * launchDialog, using a FragmentManager stored statically by setFragmentManager. Requests that
 * arrive before one is set, or after it is set to null, are dropped silently.
 */
package com.amazon.slate.browser;

import android.app.FragmentManager;

import org.chromium.base.VisibleForTesting;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;

@JNINamespace
public class EditBookmarkDialogHelper {
    private static final String TAG = "EditBookmarkDialogHelper";
    private static FragmentManager sFragmentManager;

    @CalledByNative
    @VisibleForTesting
    static void launchDialog(final int position, final String title, final String url) {
        if (sFragmentManager != null) {
            new EditBookmarkDialog(position, title, url).show(sFragmentManager, TAG);
        }
    }

    public static void setFragmentManager(FragmentManager manager) {
        sFragmentManager = manager;
    }
}
