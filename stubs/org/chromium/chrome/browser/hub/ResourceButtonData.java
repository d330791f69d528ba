// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.ResourceButtonData (not in this tree): a hub
// button's text, content description and icon, as resources.
package org.chromium.chrome.browser.hub;

public class ResourceButtonData {
    public int mTextRes;
    public int mContentDescriptionRes;
    public int mIconRes;

    public ResourceButtonData() {}

    public ResourceButtonData(int textRes, int contentDescriptionRes, int iconRes) {
        mTextRes = textRes;
        mContentDescriptionRes = contentDescriptionRes;
        mIconRes = iconRes;
    }
}
