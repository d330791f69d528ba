package com.amazon.slate.sidepanel;

import com.amazon.experiments.Experiments;
import com.amazon.fireos.FireOsUtilities;

/**
 * A static left panel item that is only allowed on Amazon devices with the
 * Wishlist experiment enabled.
 */
public class WishlistLeftPanelItem extends StaticLeftPanelItem {
    public WishlistLeftPanelItem(Runnable runnable, int iconResource, int nameResource) {
        super(runnable, iconResource, nameResource);
    }

    public boolean isAllowed() {
        // Any treatment other than exactly "true", including a missing one, keeps the item hidden
        // even on Amazon devices.
        return FireOsUtilities.isOnAmazonDevice()
                && "true".equals(Experiments.getTreatment("WishlistEnabled"));
    }
}
