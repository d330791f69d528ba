/*
 * Customises the omnibox status icon. Clicks are ignored when there is no tab, and on hidden
 * internal, distiller and reading-list pages. After the superclass updates the icon, internal and
 * reading-list pages get their own drawables, dark mode gets a dark tint, and the icon stays shown
 * while the URL is focused. Each change sets fields on the shared StatusMediator and then asks it
 * to redraw the location bar icon.
 */
package com.amazon.slate.browser.omnibox;

import android.view.View;

import com.amazon.slate.DarkModeUtils;
import com.amazon.slate.SlateResourceUtilities;
import com.amazon.slate.browser.SlateUrlUtilities;

import gen.base_module.R;

import org.chromium.chrome.browser.omnibox.UrlBarEditingTextStateProvider;
import org.chromium.chrome.browser.omnibox.status.StatusMediator;
import org.chromium.chrome.browser.omnibox.status.StatusView;
import org.chromium.chrome.browser.omnibox.status.StatusViewCoordinator;
import org.chromium.chrome.browser.tab.Tab;

/**
 * Amazon's custom search engine icon.
 */
public class SlateStatusViewCoordinator extends StatusViewCoordinator {

    public SlateStatusViewCoordinator(boolean isTablet, StatusView statusView,
            UrlBarEditingTextStateProvider urlBarEditingTextProvider) {
        super(isTablet, statusView, urlBarEditingTextProvider);
    }

    @Override
    public void onClick(View v) {
        Tab tab = mToolbarDataProvider.getTab();

        // True when there is no tab or its URL is an internal, distiller or reading-list page.
        boolean disableIcon;
        if (tab != null) {
            String url = tab.getUrl();
            disableIcon = SlateUrlUtilities.isHiddenInternalUri(url) || SlateUrlUtilities.isChromeDistillerUri(url)
                    || SlateUrlUtilities.isReadinglistUrl(url);
        } else {
            disableIcon = true;
        }

        // Ignore clicks without a tab or on internal pages.
        if (disableIcon) {
            return;
        }

        // Only ordinary pages reach the default click handling.
        super.onClick(v);
    }

    @Override
    public void updateStatusIcon() {
        // The superclass runs first, so the changes below replace the values it set.
        super.updateStatusIcon();

        Tab tab = mToolbarDataProvider.getTab();
        if (tab != null && SlateUrlUtilities.isHiddenInternalUri(tab.getUrl())) {
            StatusMediator m = mMediator;
            m.mSecurityIconRes = R.drawable.omnibox_search;
            m.updateLocationBarIcon();
        }

        // If a URL matched both checks, the reading-list icon would win because it is applied
        // last.
        if (tab != null && SlateUrlUtilities.isReadinglistUrl(tab.getUrl())) {
            StatusMediator m = mMediator;
            m.mSecurityIconRes = R.drawable.readinglist_shortcut;
            m.updateLocationBarIcon();
        }

        // Only the tint changes in dark mode; the chosen drawable is kept.
        if (DarkModeUtils.isDarkModeUXRunning()) {
            StatusMediator m = mMediator;
            m.mSecurityIconTintRes = SlateResourceUtilities.getIconTint(true);
            m.updateLocationBarIcon();
        }

        // Applied on every update, after all other changes.
        StatusMediator m = mMediator;
        m.mShowStatusIconWhenUrlFocused = true;
        m.updateLocationBarIcon();
    }

    @Override
    public void updateVerboseStatusVisibility() {
        // The superclass decides visibility first; reading-list pages then force the verbose text
        // off.
        super.updateVerboseStatusVisibility();
        Tab tab = mToolbarDataProvider.getTab();
        if (tab != null && SlateUrlUtilities.isReadinglistUrl(tab.getUrl())) {
            mStatusView.setVerboseStatusTextVisible(false);
        }
    }
}
