// Stand-in for the Chromium engine's org.chromium.chrome.browser.user_education.IphCommandBuilder: builds an
// in-product help request from a feature name, its string resources, an anchor and callbacks.
package org.chromium.chrome.browser.user_education;

import android.content.res.Resources;
import android.view.View;

public class IphCommandBuilder {
    public final Resources mResources;
    public final String mFeatureName;
    public final int mStringId;
    public final int mAccessibilityStringId;
    public View mAnchorView;
    public Runnable mOnShowCallback;
    public Runnable mOnDismissCallback;

    public IphCommandBuilder(Resources resources, String featureName, int stringId, int accessibilityStringId) {
        mResources = resources;
        mFeatureName = featureName;
        mStringId = stringId;
        mAccessibilityStringId = accessibilityStringId;
    }

    public IphCommand build() {
        return new IphCommand(mFeatureName, mResources.getString(mStringId),
                mResources.getString(mAccessibilityStringId), mAnchorView, mOnShowCallback, mOnDismissCallback);
    }
}
