/*
 * Picks the icon tint colour resource id for private or public browsing.
 */
package com.amazon.slate;

import gen.base_module.R;

public abstract class SlateResourceUtilities {

    public static int getIconTint(boolean isPrivate) {
        return isPrivate ? R.color.private_icon_tint : R.color.public_icon_tint;
    }
}
