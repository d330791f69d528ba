package com.amazon.cloud9.pageprofile;

import com.amazon.cloud9.net.SafeURLTransform;

/**
 * @see SafeURLTransform
 * Identity transform that does not alter the input URL in any way.
 */
public enum IdentitySafeURLTransform implements SafeURLTransform {
    /**
     * Single stateless instance; transform and decode return their input unchanged, null included.
     */
    INSTANCE;

    @Override
    public String transform(final String url) {
        return url;
    }

    @Override
    public String decode(final String encodedUrl) {
        return encodedUrl;
    }
}
