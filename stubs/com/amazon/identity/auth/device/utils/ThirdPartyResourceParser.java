// Stand-in for the login SDK's resource parser (a sign-in service, not rebuilt): the API key is
// the text of an asset file of the app, whose name a subclass may choose.
package com.amazon.identity.auth.device.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ThirdPartyResourceParser {
    private final Context mContext;

    public ThirdPartyResourceParser(Context context, String packageName) {
        mContext = context;
    }

    protected String getApiKeyFile() {
        return "api_key.txt";
    }

    /** Returns the trimmed key, or null when the app has no key file. */
    public String getApiKey() {
        try (InputStream in = mContext.getAssets().open(getApiKeyFile())) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
