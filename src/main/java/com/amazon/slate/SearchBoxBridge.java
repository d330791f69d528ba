package com.amazon.slate;

import org.chromium.base.ThreadUtils;
import org.chromium.base.VisibleForTesting;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;

/**
 * Static bridge that holds at most one focus handler, and a new setFocusHandler call replaces the
 * previous one.
 */
@JNINamespace
public class SearchBoxBridge {
    // This class receives focus events from the native code.

    public interface SearchBoxFocusHandler {
        /**
         * Move focus to the search box.
         */
        void receiveFocusFromSearchBox();
    }

    // Keep track of the focus handler interested in receiving the focus events.
    private static SearchBoxFocusHandler sFocusHandler;

    /**
     * This method is invoked when the search box on the Slate StartPage
     * receives the focus.
     */
    @CalledByNative
    @VisibleForTesting
    static void focus() {
        // All access happens on the UI thread, which is why the static field is read and written
        // without synchronization.
        ThreadUtils.assertOnUiThread();
        // Focus events that arrive with no handler registered are dropped.
        if (sFocusHandler != null) {
            // Move focus to the search bar.
            sFocusHandler.receiveFocusFromSearchBox();
        }
    }

    /**
     * Set a focus handler.
     *
     * @param focusHandler interested in receiving search box focus events from the native code.
     */
    public static void setFocusHandler(SearchBoxFocusHandler focusHandler) {
        ThreadUtils.assertOnUiThread();
        sFocusHandler = focusHandler;
    }

    /**
     * Clear focus handler.
     */
    public static void onActivityDestroy() {
        ThreadUtils.assertOnUiThread();
        // Clears the handler no matter which activity registered it.
        sFocusHandler = null;
    }
}
