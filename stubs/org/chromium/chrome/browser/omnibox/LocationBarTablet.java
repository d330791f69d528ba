// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.LocationBarTablet (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.omnibox;

public class LocationBarTablet extends org.chromium.chrome.browser.omnibox.LocationBarLayout {
    public LocationBarTablet(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(org.chromium.chrome.browser.omnibox.suggestions.AutocompleteCoordinator a0, org.chromium.chrome.browser.omnibox.UrlBarCoordinator a1, org.chromium.chrome.browser.omnibox.status.StatusCoordinator a2, org.chromium.chrome.browser.omnibox.LocationBarDataProvider a3) {}
    public int getEndPaddingPixelSizeOnFocusDelta() {return 0;}
    public java.lang.Object mUrlActionContainer;
    public java.lang.Object mLocationBarDataProvider;
    public android.view.View mMicButton;
    public android.widget.ImageView mDeleteButton;
}
