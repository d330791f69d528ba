/*
 * Adjusts the omnibox status area on top of StatusCoordinator, reading the current tab's URL and
 * the data provider's security level. A status-icon click reaches the base handler only when the
 * page is not a hidden internal, chrome-distiller or reading-list URL. The icon, verbose status
 * and incognito overrides each let the base class run first and then overwrite part of its result,
 * so the base logic still decides every case these overrides do not match.
 */
package org.chromium.chrome.browser.omnibox.status;

import android.net.Uri;
import android.view.View;

import com.amazon.slate.browser.SlateUrlUtilities;

import gen.base_module.R;

import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.browser_controls.BrowserStateBrowserControlsVisibilityDelegate;
import org.chromium.chrome.browser.omnibox.LocationBarDataProvider;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.ui.base.WindowAndroid;

public final class SlateStatusCoordinator extends StatusCoordinator {
    /**
     * Forwards every argument unchanged and in the same order to StatusCoordinator, so the
     * parameter order must keep matching the base constructor.
     */
    public SlateStatusCoordinator(
            boolean isTablet,
            StatusView statusView,
            LocationBarDataProvider locationBarDataProvider,
            OneshotSupplierImpl windowAndroidSupplier,
            ObservableSupplier windowInsetsSupplier,
            WindowAndroid windowAndroid,
            StatusCoordinator$PageInfoAction browserStateBrowserControlsVisibilityDelegate,
            Supplier tabSupplier,
            BrowserStateBrowserControlsVisibilityDelegate locationBar) {
        super(
                isTablet,
                statusView,
                locationBarDataProvider,
                windowAndroidSupplier,
                windowInsetsSupplier,
                windowAndroid,
                browserStateBrowserControlsVisibilityDelegate,
                tabSupplier,
                locationBar);
    }

    @Override
    public final void onClick(View view) {
        // With no current tab there is no page to describe, so the click is dropped.
        Tab tab = mLocationBarDataProvider.getTab();
        if (tab == null) return;
        // The URL spec feeds every check below; each check that matches returns early.
        String pageUrl = tab.getUrl().getSpec();
        if (SlateUrlUtilities.isHiddenInternalUri(pageUrl)) return;
        // Reader mode pages do not open page info.
        Uri uri = pageUrl == null ? null : Uri.parse(pageUrl);
        // The scheme is compared ignoring case, so an upper-case distiller scheme is also
        // filtered.
        if (uri != null && "chrome-distiller".equalsIgnoreCase(uri.getScheme())) return;
        if (SlateUrlUtilities.isReadinglistUrl(pageUrl)) return;
        // Reached only when none of the early returns above matched.
        super.onClick(view);
    }

    // The incognito badge is never shown.
    @Override
    public final void onIncognitoStateChanged() {
        // The base update runs first so the false written next is the last value in the model,
        // whatever the base set.
        super.onIncognitoStateChanged();
        mModel.set(StatusProperties.INCOGNITO_BADGE_VISIBLE, false);
    }

    @Override
    public final void updateSecurityIcon$1() {
        // The base icon is computed first and then replaced below for hidden internal, reading
        // list, level 6 and secure pages; other pages keep the base choice.
        super.updateSecurityIcon$1();
        // All replacement icons go through the mediator, each with 0 as the third argument.
        StatusMediator mediator = mMediator;
        Tab tab = mLocationBarDataProvider.getTab();
        // The hidden internal check comes first, so a URL that matches both it and the
        // reading-list check gets the magnifier icon.
        if (tab != null && SlateUrlUtilities.isHiddenInternalUri(tab.getUrl().getSpec())) {
            mediator.updateSecurityIcon(
                    R.drawable.ic_suggestion_magnifier, R.color.omnibox_warning_light, 0);
        } else if (tab != null && SlateUrlUtilities.isReadinglistUrl(tab.getUrl().getSpec())) {
            // A reading-list page keeps this icon even when its security level is 3, 4 or 6,
            // because the level checks run only in the else branch.
            mediator.updateSecurityIcon(
                    R.drawable.readinglist_shortcut, R.color.omnibox_warning_light, 0);
        } else {
            // Security level 6 gets the warning icon, secure levels (3 and 4) show the valid lock,
            // and other levels keep the base icon.
            if (mLocationBarDataProvider.getSecurityLevel() == 6) {
                // The level is read again on each comparison, so a page at level 6 makes one call
                // and a page at level 4 makes three.
                mediator.updateSecurityIcon(
                        R.drawable.ic_warning, R.color.omnibox_warning_light, 0);
            } else if (mLocationBarDataProvider.getSecurityLevel() == 3
                    || mLocationBarDataProvider.getSecurityLevel() == 4) {
                mediator.updateSecurityIcon(
                        R.drawable.omnibox_https_valid_lock, R.color.public_status_icon_fill, 0);
            }
        }
    }

    @Override
    public final void updateVerboseStatusVisibility() {
        // The base decides visibility for all pages, and this override only hides views
        // afterwards, never shows them.
        super.updateVerboseStatusVisibility();
        StatusView statusView = mStatusView;
        Tab tab = mLocationBarDataProvider.getTab();
        if (tab != null && SlateUrlUtilities.isReadinglistUrl(tab.getUrl().getSpec())) {
            StatusView view = statusView;
            // The verbose text, its separator and the extra space are hidden together, so no
            // separator or gap remains without text beside it.
            view.mVerboseStatusTextView.setVisibility(View.GONE);
            view.mSeparatorView.setVisibility(View.GONE);
            view.mStatusExtraSpace.setVisibility(View.GONE);
        }
    }
}
