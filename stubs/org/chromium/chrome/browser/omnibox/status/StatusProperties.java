// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.status.StatusProperties: the keys of
// the status model.
package org.chromium.chrome.browser.omnibox.status;

import org.chromium.ui.modelutil.PropertyModel;

public class StatusProperties {
    public static final PropertyModel.WritableBooleanPropertyKey INCOGNITO_BADGE_VISIBLE =
            new PropertyModel.WritableBooleanPropertyKey();
}
