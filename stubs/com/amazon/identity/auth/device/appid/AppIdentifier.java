// Stand-in for the login SDK's app identification (a sign-in service, not rebuilt).
package com.amazon.identity.auth.device.appid;

import android.content.Context;

import com.amazon.identity.auth.device.dataobject.AppInfo;

public interface AppIdentifier {
    AppInfo getAppInfo(String packageName, Context context);
}
