// Stand-in for the old Chromium engine's org.chromium.content.browser.LoadUrlParams: what one load
// asks of the engine.
package org.chromium.content.browser;

import android.util.Base64;

import java.util.Map;

public class LoadUrlParams {
    private final String mUrl;
    private int mTransitionType;
    private Map<String, String> mExtraHeaders;
    private byte[] mPostData;
    private String mBaseUrl;

    public LoadUrlParams(String url) {
        mUrl = url;
    }

    /** A data: URL carrying the given content; the base URL, if any, is where the page says it is. */
    public static LoadUrlParams createLoadDataParams(String data, String mimeType, boolean isBase64Encoded) {
        StringBuilder url = new StringBuilder("data:").append(mimeType == null ? "" : mimeType);
        url.append(isBase64Encoded ? ";base64," : ",").append(data);
        return new LoadUrlParams(url.toString());
    }

    public static LoadUrlParams createLoadDataParamsWithBaseUrl(String data, String mimeType,
            boolean isBase64Encoded, String baseUrl, String historyUrl) {
        LoadUrlParams params = createLoadDataParams(data, mimeType, isBase64Encoded);
        params.mBaseUrl = baseUrl;
        return params;
    }

    public static LoadUrlParams createLoadHttpPostParams(String url, byte[] postData) {
        LoadUrlParams params = new LoadUrlParams(url);
        params.mPostData = postData;
        return params;
    }

    public void setTransitionType(int transitionType) {
        mTransitionType = transitionType;
    }

    public void setExtraHeaders(Map<String, String> extraHeaders) {
        mExtraHeaders = extraHeaders;
    }

    String getUrl() {
        return mUrl;
    }

    int getTransitionType() {
        return mTransitionType;
    }

    Map<String, String> getExtraHeaders() {
        return mExtraHeaders;
    }

    boolean isPost() {
        return mPostData != null;
    }

    /** The address the page is shown under: its base URL for loaded data, else its URL. */
    String getVirtualUrl() {
        return mBaseUrl != null ? mBaseUrl : mUrl;
    }

    /** The page content a data: URL carries, or null for other URLs. */
    String getDataContent() {
        if (!mUrl.startsWith("data:")) {
            return null;
        }
        int comma = mUrl.indexOf(',');
        String data = mUrl.substring(comma + 1);
        return mUrl.substring(0, comma).endsWith(";base64") ? new String(Base64.decode(data, Base64.DEFAULT)) : data;
    }
}
