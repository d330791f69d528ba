package com.amazon.slate.fire_tv;

import org.chromium.content_public.browser.WebContents;

/** Helper class to toggle disambiguation popups through JNI. */
public class DisambiguationPopupUtil {
    /**
     * Not instantiable. All members are static native methods, reached through JNI.
     */
    private DisambiguationPopupUtil() {}

    /**
     * Toggle disambiguation pop-ups within the given WebContents.
     * @param webContents The WebContents in which the change should be made
     * @param enabled Whether the pop-ups should be enabled in the WebContents
     */
    private static native void nativeToggleDisambiguationPopupsEnabled(
            WebContents webContents, boolean enabled);

    /**
     * Determine whether disambiguation pop-ups are enabled in the given WebContents.
     * @param webContents The WebContents whose pop-up state is requested
     * @return true if pop-ups are enabled for the given WebContents
     */
    private static native boolean nativeIsDisambiguationPopupsEnabled(WebContents webContents);
}
