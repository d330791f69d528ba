// Stand-in for the login SDK's app record (a sign-in service, not rebuilt): the package and the
// API key that it was registered with.
package com.amazon.identity.auth.device.dataobject;

public class AppInfo {
    private final String mPackageName;
    private final String mApiKey;

    public AppInfo(String packageName, String apiKey) {
        mPackageName = packageName;
        mApiKey = apiKey;
    }
}
