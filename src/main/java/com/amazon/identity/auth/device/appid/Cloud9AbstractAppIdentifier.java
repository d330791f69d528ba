/*
 * Base for app identifiers whose resource lookups use a Cloud9ResourceParser, created on each call
 * from the given context and calling package.
 */
package com.amazon.identity.auth.device.appid;

import android.content.Context;

import com.amazon.identity.auth.device.utils.ThirdPartyResourceParser;

public abstract class Cloud9AbstractAppIdentifier extends AbstractAppIdentifier {
    @Override
    public ThirdPartyResourceParser getResourceParser(final Context context, final String callingPackage) {
        return new Cloud9ResourceParser(context, callingPackage);
    }
}
