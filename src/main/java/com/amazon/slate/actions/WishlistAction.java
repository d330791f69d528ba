/*
 * When run, builds a new WishlistController and initializes it with the activity, together with a
 * fresh MAPAccountManager and TokenManagement bound to that same activity.
 */
package com.amazon.slate.actions;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.slate.amazon_retail.WishlistController;

import org.chromium.chrome.browser.ChromeActivity;

public final class WishlistAction extends ChromeActivityBasedSlateAction {
    public WishlistAction(ChromeActivity chromeActivity) {
        super(chromeActivity);
    }

    @Override
    public final void run() {
        // A new controller is created on each run; nothing is kept between calls.
        WishlistController wishlistController = new WishlistController();
        wishlistController.initialize(this.mActivity, new MAPAccountManager(this.mActivity), new TokenManagement(this.mActivity));
    }
}
