/*
 * Builds one banner entry from a JSON object. type, title and body are required, and a missing one
 * throws JSONException out of the constructor. url is read through a helper that does not throw,
 * so a banner without a url is still built.
 */
package com.amazon.slate.contentservices;

import com.amazon.slate.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BannerV2Helper$BannerV2Item {

    public final String mType;
    public final String mTitle;
    public final String mBody;
    public final String mUrl;

    public BannerV2Helper$BannerV2Item(JSONObject json) throws JSONException {
        String type = json.getString("type");
        String title = json.getString("title");
        String body = json.getString("body");
        String url = JSONUtils.getStringFromJSONNoException("url", json);
        mType = type;
        mTitle = title;
        mBody = body;
        mUrl = url;
    }
}
