// Stand-in for a device SDK's com.amazon.content_provider.model.ContentItem$ContentType (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.content_provider.model;

public class ContentItem$ContentType {
    public static java.lang.Object TRAVEL_IMAGE;
    public static java.lang.Object AMBIENT_IMAGE;
    public static com.amazon.content_provider.model.ContentItem$ContentType AD;
    public static java.lang.Object SPONSORED_PRODUCTS;
    public java.lang.String mMetricName;
}
