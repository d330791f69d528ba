package com.amazon.cloud9.preferences;

import android.net.Uri;

public class Site {
    static final int FEATURE_WEB_STORAGE = 0;
    static final int FEATURE_GEOLOCATION = 1;

    private final String origin;
    private int features;

    public Site(final String origin) {
        this.features = 0;
        this.origin = origin;
    }

    public void addFeature(final int featureCode) {
        // Example: adding codes 0 and 1 gives features 3, and removing 0 then leaves 2. Codes
        // should be 0 to 31, because int shifts wrap at 32.
        features |= (1 << featureCode);
    }

    public void removeFeature(final int featureCode) {
        features &= ~(1 << featureCode);
    }

    public boolean hasFeature(final int featureCode) {
        return ((features & (1 << featureCode)) != 0);
    }

    public String getOrigin() {
        return origin;
    }

    public String getPrettyTitle() {
        return hideHttp(origin);
    }

    private String hideHttp(final String url) {
        if ("http".equals(Uri.parse(url).getScheme())) {
            return url.substring(7);
        } else {
            return url;
        }
    }
}
