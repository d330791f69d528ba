/*
 * Chooses which API key file the inherited ThirdPartyResourceParser logic reads, based on how the
 * running system build was signed. getApiKeyFile returns api_key.txt when the ro.build.tags system
 * property equals test-keys, and api_key_prod.txt in every other case.
 */
package com.amazon.identity.auth.device.appid;

import android.content.Context;
import android.os.SystemProperties;

import com.amazon.identity.auth.device.utils.ThirdPartyResourceParser;

public class Cloud9ResourceParser extends ThirdPartyResourceParser
{
    private static final String SIGNATURE_TYPE_PROP = "ro.build.tags";
    private static final String DEBUG = "test-keys";
    private static final String RELEASE = "release-keys";
    private static final String DEBUG_SIGNED_API_KEY = "api_key.txt";
    private static final String RELEASE_SIGNED_API_KEY = "api_key_prod.txt";


    public Cloud9ResourceParser(Context context, String packageName) {
        super(context, packageName);
    }

    @Override
    protected String getApiKeyFile() {
        return (isDebugBuild() ? DEBUG_SIGNED_API_KEY : RELEASE_SIGNED_API_KEY);
    }

    private boolean isDebugBuild() {
        // Builds signed with test keys are treated as debug builds
        String signature = SystemProperties.get(SIGNATURE_TYPE_PROP, RELEASE);
        return (DEBUG.equals(signature));
    }

}
