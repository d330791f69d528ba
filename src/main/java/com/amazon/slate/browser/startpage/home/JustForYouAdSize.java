/*
 * Wraps one 320 by 50 banner ad size, built in the constructor, for use in ad requests.
 */
package com.amazon.slate.browser.startpage.home;

import com.amazon.device.ads.DTBAdSize;

public final class JustForYouAdSize {
    public final DTBAdSize mDTBAdSize;

    public JustForYouAdSize() {
        String slotId = "00000000-0000-0000-0000-000000000000";
        mDTBAdSize = new DTBAdSize(320, 50, slotId);
    }
}
