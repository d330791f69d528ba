// Stand-in for the native half of the project's ChromePreferences in the old embedded engine's
// library: the device (Robolectric) runs these in place of the class's native methods
// (robolectric.properties lists them). The preferences belong to their NativeWebContents, whose
// handle is also theirs.
package org.chromium.iron;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.amazon.android.chromium.content_extension.ChromePreferences",
        isInAndroidSdk = false)
public class ChromePreferencesNatives {
    @Implementation
    protected long nativeInitChromePreferences(long nativeWebContents) {
        return NativeWebContents.get(nativeWebContents).handle;
    }

    @Implementation
    protected void nativeSetAutofillEnabled(long nativeChromePreferences, boolean enabled) {
        NativeWebContents.get(nativeChromePreferences).autofillEnabled = enabled;
    }

    @Implementation
    protected void nativeSetPasswordManagerEnabled(long nativeChromePreferences, boolean enabled) {
        NativeWebContents.get(nativeChromePreferences).passwordManagerEnabled = enabled;
    }

    @Implementation
    protected void nativeSetDoNotTrackEnabled(long nativeChromePreferences, boolean enabled) {
        NativeWebContents.get(nativeChromePreferences).doNotTrackEnabled = enabled;
    }
}
