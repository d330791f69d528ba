// Stand-in for the content provider SDK's com.amazon.content_provider.model.ContentItem$ContentType: the
// kinds of content the feature rotator shows, each with the name its metrics use.
package com.amazon.content_provider.model;

public enum ContentItem$ContentType {
    AD("Ad"),
    AMBIENT_IMAGE("AmbientImage"),
    HERO("Hero"),
    TRAVEL_IMAGE("TravelImage"),
    SPONSORED_PRODUCTS("SponsoredProducts");

    public final String mMetricName;

    ContentItem$ContentType(String metricName) {
        mMetricName = metricName;
    }
}
