package com.amazon.slate.trendingsearch.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A trending search request: its id, the impression, the site with the publisher's form code and
 * the device's tracking choices. The provider reuses one and renews its ids for each fetch.
 */
public class TrendingRequest {
    public String mRequestId;
    public Device mDevice = new Device();
    public final TrendingRequest$Imp mImp = new TrendingRequest$Imp();
    public final TrendingRequest$Site mSite = new TrendingRequest$Site();

    /** The request as the trends service reads it. */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("id", mRequestId)
                .put("imp", new JSONArray().put(new JSONObject().put("id", mImp.mImpressionId)))
                .put("site", new JSONObject().put("publisher", new JSONObject().put("ext",
                        new JSONObject().put("formcode", mSite.mPublisher.mPublisherExt.mFormCode))))
                .put("device", new JSONObject().put("dnt", mDevice.mDoNotTrack).put("ext",
                        new JSONObject().put("donotpersonalize", mDevice.mDeviceExt.mDoNotPersonalize)));
    }
}
