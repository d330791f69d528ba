// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.LocationBarLayout: the location bar's
// view (URL bar, status icon, buttons).
package org.chromium.chrome.browser.omnibox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.chromium.chrome.browser.omnibox.status.StatusCoordinator;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteCoordinator;

/**
 * A thin view holder that imitates Chromium's location bar layout; much of the real layout's work
 * is left out.
 */
public class LocationBarLayout extends FrameLayout {
    public AutocompleteCoordinator mAutocompleteCoordinator;
    public UrlBarCoordinator mUrlCoordinator;
    public StatusCoordinator mStatusCoordinator;
    public LocationBarDataProvider mLocationBarDataProvider;
    public android.view.ViewGroup mUrlActionContainer;
    public ImageView mMicButton;
    public ImageView mDeleteButton;

    public LocationBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mUrlActionContainer = (android.view.ViewGroup) findViewById(org.chromium.chrome.R.id.url_action_container);
        View mic = findViewById(org.chromium.chrome.R.id.mic_button);
        mMicButton = mic instanceof ImageView ? (ImageView) mic : null;
        View delete = findViewById(org.chromium.chrome.R.id.delete_button);
        mDeleteButton = delete instanceof ImageView ? (ImageView) delete : null;
    }

    /**
     * Only stores the four parts; Chromium's initialize also sets up the layout's views and
     * listeners.
     */
    public void initialize(AutocompleteCoordinator autocompleteCoordinator, UrlBarCoordinator urlCoordinator,
            StatusCoordinator statusCoordinator, LocationBarDataProvider locationBarDataProvider) {
        mAutocompleteCoordinator = autocompleteCoordinator;
        mUrlCoordinator = urlCoordinator;
        mStatusCoordinator = statusCoordinator;
        mLocationBarDataProvider = locationBarDataProvider;
    }

    public void setUrlActionContainerVisibility(int visibility) {
        if (mUrlActionContainer != null) {
            mUrlActionContainer.setVisibility(visibility);
        }
    }

    public void setDeleteButtonVisibility(boolean shouldShow) {
        if (mDeleteButton != null) {
            mDeleteButton.setVisibility(shouldShow ? VISIBLE : GONE);
        }
    }

    public void setMicButtonVisibility(boolean shouldShow) {
        if (mMicButton != null) {
            mMicButton.setVisibility(shouldShow ? VISIBLE : GONE);
        }
    }

    /**
     * Fixed at 0 in this stub, so focusing changes no end padding; Chromium derives this from the
     * layout's dimensions.
     */
    public int getEndPaddingPixelSizeOnFocusDelta() {
        return 0;
    }
}
