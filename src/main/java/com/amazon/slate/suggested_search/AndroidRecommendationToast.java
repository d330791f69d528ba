package com.amazon.slate.suggested_search;

import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.sidepanel.LeftPanel;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import gen.base_module.R;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabHidingType;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.ui.base.WindowAndroid;

/**
 * A toast tied to the current tab that points the user to the recommendations of the left panel.
 * Tapping the action within the toast opens the left panel.
 */
public final class AndroidRecommendationToast {

    /** The Tab that holds the Snackbar. */
    public final Tab mTab;

    /** The Snackbar displayed to the user. */
    public final Snackbar mSnackBar;

    /** The DrawerLayout that contains the LeftPanel drawer and the rest of the Slate UI. */
    public final DrawerLayout mDrawerLayout;

    /**
     * Dismisses this toast's Snackbar whenever the tab is hidden, so the toast never outlives the
     * visible tab.
     */
    public final EmptyTabObserver mTabObserver = new EmptyTabObserver() {

        @Override
        public void onHidden(TabImpl tab, @TabHidingType int type) {
            // The observer is registered before mSnackBar is assigned, and mSnackBar stays null
            // when the panel has no parent, so a hide can arrive with nothing to dismiss.
            if (mSnackBar == null) {
                return;
            }
            mSnackBar.dismiss();
        }

        @Override
        public void onActivityAttachmentChanged(TabImpl tab, WindowAndroid window) {}
    };

    public final MetricReporter mMetricReporter;

    /** Callback registered on the toast's Snackbar. */
    private static final class AndroidRecommendationToastCallback
            extends BaseTransientBottomBar.BaseCallback<Snackbar> {

        private final AndroidRecommendationToast toast;

        public AndroidRecommendationToastCallback(AndroidRecommendationToast toast) {
            this.toast = toast;
        }

        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            toast.mTab.removeObserver(toast.mTabObserver);
        }
    };

    /**
     * Constructs a toast contextually tied to the currently displayed tab. Uses the
     * actionButtonRid to toast's button rid.
     *
     * @param panel The Left Panel which will be snapped open
     * @param tab The tab the toast is tied to
     * @param stringRid The corresponding toast string rid
     * @param actionButtonRid The corresponding toast button rid
     * @param metricReporter The instance of MetricReporter
     */
    public AndroidRecommendationToast(
            @NonNull LeftPanel panel,
            @NonNull Tab tab,
            @StringRes int stringRid,
            @StringRes int actionButtonRid,
            @NonNull MetricReporter metricReporter) {

        mTab = tab;
        DCheck.isNotNull(mTab);
        // Add tab observer to remove toast on tab out of focus.
        mTab.addObserver(mTabObserver);

        // Throws ClassCastException if the panel's parent is not a DrawerLayout; a panel with no
        // parent yields null.
        final DrawerLayout drawerLayout = (DrawerLayout) panel.getParent();
        mDrawerLayout = drawerLayout;
        DCheck.isNotNull(mDrawerLayout);

        // No Snackbar is built without a DrawerLayout, because its action opens and closes drawers
        // on it. DCheck reports the null, but construction continues.
        mSnackBar =
                mDrawerLayout == null
                        ? null
                        : createSnackBar(panel, mTab, stringRid, actionButtonRid);
        DCheck.isNotNull(mSnackBar);
        if (mSnackBar == null) {
            mTab.removeObserver(mTabObserver);
        }

        // Assigned after the Snackbar is built. This works because the action lambda reads
        // mMetricReporter only when tapped.
        mMetricReporter = metricReporter;
    }

    private Snackbar createSnackBar(
            @NonNull LeftPanel panel,
            @NonNull Tab tab,
            @StringRes int stringRid,
            @StringRes int actionButtonRid) {
        String message = tab.getContext().getString(stringRid);
        Snackbar snackBar = Snackbar.make(panel, message, Snackbar.LENGTH_LONG);
        // Anchors the Snackbar above the bottom_container view so the two don't overlap.
        snackBar.setAnchorView(R.id.bottom_container);
        snackBar.setAction(
                actionButtonRid,
                view -> {
                    // After the action is used, the toast stops following tab visibility.
                    mTab.removeObserver(mTabObserver);
                    // Closes the END drawer first so it is not left open over the START drawer
                    // that opens next.
                    if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                        mDrawerLayout.closeDrawer(Gravity.END, true);
                    }
                    mDrawerLayout.openDrawer(Gravity.START);
                    mMetricReporter.emitMetric(1, "toastActionClicked");
                });
        snackBar.addCallback(new AndroidRecommendationToastCallback(this));

        // getColor returns a resolved color value, not a resource ID, which is what
        // setActionTextColor expects.
        int actionTextColorID =
                tab.getContext().getResources().getColor(R.color.silk_orange_yellow);
        snackBar.setActionTextColor(actionTextColorID);
        // Reset to preferred duration not LENGTH_LONG or LENGTH_INDEFINITE.
        snackBar.setDuration(5000);
        return snackBar;
    }
}
