// Stand-in for the login SDK's HTTP request base (a sign-in service, not rebuilt): a request
// names its host, end point and headers; nothing here sends it.
package com.amazon.identity.auth.device.endpoint;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.dataobject.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;

public abstract class AbstractTokenRequest {
    protected boolean mSandboxMode;

    private final List<Header> mHeaders = new ArrayList<Header>();

    protected AbstractTokenRequest(Context context, String clientId, String directedId, AppInfo appInfo) {
    }

    public void initializeHeaders() throws AuthError {
        mHeaders.clear();
    }

    protected void addHeader(Header header) {
        mHeaders.add(header);
    }

    public abstract String getHost(Bundle options);

    public abstract String getEndPoint();

    public abstract HttpRequestBase getRequest() throws AuthError;

    protected String getRequestUrl() {
        return "https://" + getHost(null) + getEndPoint();
    }
}
