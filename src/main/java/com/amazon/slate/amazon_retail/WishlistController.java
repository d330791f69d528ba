package com.amazon.slate.amazon_retail;

import android.os.Bundle;

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.SnackbarReceiver;

import gen.base_module.R;

import org.chromium.chrome.browser.app.ChromeActivity;

/**
 * Controller that manages Wishlist related operations.
 */
public final class WishlistController {
    /**
      * Metrics method to collect silk wishlist operations metrics.
      */
    public NativeMetrics mMetrics;
    /**
      * Instance of ChromeActivity to use with the controller.
      */
    public ChromeActivity mActivity;
    /**
      * Instance of MAPAccountManager to use with the controller.
      */
    public MAPAccountManager mAccountManager;

    /**
     * Abstract class containing callback methods to define onError behavior
     * implemented from Callback Interface
     */
    public abstract static class RetailUrlCallback implements Callback {
      /**
       * Instance of WishlistController to use with the retail URL callback.
       */
      protected final WishlistController mController;

      /**
       * mActivity and mMetrics must be set on the controller before the request is made, because
       * onError uses both.
       */
      public RetailUrlCallback(WishlistController controller) {
        this.mController = controller;
      }
      @Override
      public void onError(Bundle bundle){
        // Shows the same message as when no marketplace matches, so the user sees one failure text
        // for both cases.
        SnackbarReceiver.sendBroadcast(mController.mActivity, mController.mActivity.getString(R.string.wishlist_initialize_error));
        mController.mMetrics.addCount("MapApiFailed", 1.0, Unit.NONE);
        // Only one of onError and onSuccess should run per request, since each one closes the
        // shared metrics.
        mController.mMetrics.close();
      }
    }
}
