// Stand-in for the login SDK's default app identification (a sign-in service, not rebuilt).
package com.amazon.identity.auth.device.appid;

import android.content.Context;

import com.amazon.identity.auth.device.utils.ThirdPartyResourceParser;

public class ThirdPartyAppIdentifier extends AbstractAppIdentifier {
    @Override
    public ThirdPartyResourceParser getResourceParser(Context context, String callingPackage) {
        return new ThirdPartyResourceParser(context, callingPackage);
    }
}
