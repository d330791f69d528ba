/*
 * Receives each carousel entry from Cloud9CMSServer.readCarousel as a content URI and event type.
 */
package com.amazon.cloud9.cms;

import android.net.Uri;

public interface Cloud9CarouselContentReader {
    void processItem(final Uri content, final String eventType);
}
