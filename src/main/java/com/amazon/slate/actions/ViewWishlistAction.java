package com.amazon.slate.actions;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.amazon.amazon_retail.MarketplaceMap;
import com.amazon.amazon_retail.MarketplaceMap$MarketplaceInfo;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.CancelDismissKeyListener;
import com.amazon.slate.LoginRequiredDialog;
import com.amazon.slate.LoginRequiredDialog$CancelClickListener;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SnackbarReceiver;
import com.amazon.slate.amazon_retail.WishlistController;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.TabLaunchType;

/**
 * An action that will launch a new tab to the marketplace's Wishlist page.
 */
public final class ViewWishlistAction extends ChromeActivityBasedSlateAction {

    /**
     * The MetricReporter instance used to report metrics for performing this operation.
     */
    public final MetricReporter mMetricReporter;

    /**
     * Creates a new instance of this class.
     * @param  activity     The SlateActivity that this action will run against.
     * @param  actionSource The source of the action (Menu, Tap, Swipe, etc).
     */
    public ViewWishlistAction(SlateActivity activity, SlateActionSource actionSource) {
        super(activity);
        // Metric names get the action source's text as a prefix, so clicks from the menu, a tap or
        // a swipe are reported separately.
        mMetricReporter = MetricReporter.withPrefixes(actionSource.mText);
    }

    @Override
    public final void runImpl() {
        // Emitted before the account check, so every click is counted, including clicks that end
        // at the login dialog.
        mMetricReporter.emitMetric(1, "wishListClicked");
        final WishlistController controller = new WishlistController();
        ChromeActivity activity = mActivity;
        MAPAccountManager accountManager = new MAPAccountManager(activity);
        controller.mActivity = activity;
        controller.mAccountManager = accountManager;
        controller.mMetrics = Metrics.newInstance("WishlistController");
        // With no account, no attribute request is made and no callback will run. This branch must
        // close the metrics itself before returning.
        if (accountManager.getAccount() == null) {
            /*
              A MAPAccount object would be null only when the device has not registered (with Map) to an account
            */

            controller.mMetrics.addCount("RegisterDeviceFromViewWishlist", 1.0, Unit.NONE);

            FragmentManager fragmentManager = controller.mActivity.getSupportFragmentManager();

            MetricReporter reporter = MetricReporter.withPrefixes("WishList");
            LoginRequiredDialog.showDefaultBehaviorDialog(
                LoginRequiredDialog.WISH_LIST_TITLE,
                LoginRequiredDialog.DEFAULT_MESSAGE,
                new LoginRequiredDialog$CancelClickListener(0, reporter),
                new CancelDismissKeyListener(reporter),
                reporter,
                fragmentManager,
                "WishListLoginRequiredDialog"
            );
            // Without this close, the metrics opened for this click would never be closed, because
            // the callback path is skipped.
            controller.mMetrics.close();
            return;
        }

        /**
         * This callback function return attribute PFM which can be used to identify marketplace
         */
        WishlistController.RetailUrlCallback wishlistRetailUrlCallback = new WishlistController.RetailUrlCallback(controller) {
            @Override
            public void onSuccess(Bundle bundle) {
                // An unknown or missing PFM gives no marketplace below and falls through to the
                // error branch.
                final String pfm = CustomerAttributeStore.getValueOrAttributeDefault(bundle);

                final MarketplaceMap$MarketplaceInfo marketplaceInfo = MarketplaceMap.getMarketplaceInfoById(pfm);
                if (marketplaceInfo != null) {
                    // The tab is launched through runOnUiThread so it happens on the UI thread,
                    // whichever thread delivers this callback.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The path is appended to the marketplace URI as it is. For a base
                            // ending in "/", the result is
                            // "<base>wishlist/?ref=silk_overflow_vwl".
                            mController.mActivity.getCurrentTabCreator().launchUrl(TabLaunchType.FROM_CHROME_UI, marketplaceInfo.mUri.toString() + "wishlist/?ref=silk_overflow_vwl");
                        }
                    });
                    // Counted when the launch is posted, not when the tab has opened.
                    mController.mMetrics.addCount("ViewWishlist", 1.0, Unit.NONE);
                } else {
                    SnackbarReceiver.sendBroadcast(mController.mActivity, mController.mActivity.getString(R.string.wishlist_initialize_error));
                    mController.mMetrics.addCount("NoValidMarketplace", 1.0, Unit.NONE);
                }
                // Each request closes the metrics exactly once: here on success, in onError on
                // failure, or in the early return when there is no account.
                mController.mMetrics.close();
            }
        };

        // callback is invoked by AS when attribute is fetched
        CustomerAttributeStore.getInstance(controller.mActivity).getAttribute(controller.mAccountManager.getAccount(), "PFM", wishlistRetailUrlCallback);
    }
}
