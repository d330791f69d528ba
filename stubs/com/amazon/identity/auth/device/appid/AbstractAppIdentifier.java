// Stand-in for the login SDK's app identification (a sign-in service, not rebuilt): an app is
// known by the API key that its resource parser reads; an app without one is unknown (null).
package com.amazon.identity.auth.device.appid;

import android.content.Context;

import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.amazon.identity.auth.device.utils.ThirdPartyResourceParser;

public abstract class AbstractAppIdentifier implements AppIdentifier {
    public abstract ThirdPartyResourceParser getResourceParser(Context context, String callingPackage);

    @Override
    public AppInfo getAppInfo(String packageName, Context context) {
        final String apiKey = getResourceParser(context, packageName).getApiKey();
        return apiKey == null ? null : new AppInfo(packageName, apiKey);
    }
}
