/*
 * Overrides the ro.build.tags system property, then asks an identifier for its resource parser and
 * reads which API key file name the parser chose for that tag value.
 */
package com.amazon.identity.auth.device.appid;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** The app identifier reads the API key from the file that the build's signing keys select. */
@RunWith(RobolectricTestRunner.class)
public class AppIdJobTest {

    private static String keyFileForBuildTags(String tags) {
        ShadowSystemProperties.override("ro.build.tags", tags);
        Context context = RuntimeEnvironment.getApplication();
        // The empty anonymous subclass lets the abstract identifier be instantiated.
        Cloud9ResourceParser parser = (Cloud9ResourceParser) new Cloud9AbstractAppIdentifier() {}
                .getResourceParser(context, context.getPackageName());
        return parser.getApiKeyFile();
    }

    @Test
    public void testKeysSelectTheDebugKeyAndReleaseKeysTheProductionKey() {
        assertEquals("api_key.txt", keyFileForBuildTags("test-keys"));
        assertEquals("api_key_prod.txt", keyFileForBuildTags("release-keys"));
    }

    @Test
    public void aCombinedOrMalformedSigningTagSelectsTheProductionKey() {
        // Only the exact lowercase "test-keys" selects the debug file; a combined, upper-case or
        // empty tag falls back to production.
        assertEquals("api_key_prod.txt", keyFileForBuildTags("test-keys,release-keys"));
        assertEquals("api_key_prod.txt", keyFileForBuildTags("TEST-KEYS"));
        assertEquals("api_key_prod.txt", keyFileForBuildTags(""));
    }
}
