// Stand-in for the Chromium engine's org.chromium.chrome.browser.user_education.IphCommand: one in-product help
// bubble to show (its feature, texts, anchor and callbacks).
package org.chromium.chrome.browser.user_education;

import android.view.View;

public class IphCommand {
    public final String mFeatureName;
    public final String mContentString;
    public final String mAccessibilityText;
    public final View mAnchorView;
    public final Runnable mOnShowCallback;
    public final Runnable mOnDismissCallback;

    public IphCommand(String featureName, String contentString, String accessibilityText, View anchorView,
            Runnable onShowCallback, Runnable onDismissCallback) {
        mFeatureName = featureName;
        mContentString = contentString;
        mAccessibilityText = accessibilityText;
        mAnchorView = anchorView;
        mOnShowCallback = onShowCallback;
        mOnDismissCallback = onDismissCallback;
    }
}
