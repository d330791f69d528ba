package com.amazon.slate.collections;

/** Receives the sub category that the metadata script scraped from a tab, for one request id. */
public interface TabMetadataReceiver {
    void onTabMetadataReceived(int requestId, String subCategory);
}
