/*
 * Every constructor and method throws a RuntimeException instead of doing any work, so the class
 * can be compiled against but any call at run time fails, including the three-string and
 * four-argument register methods.
 */
package amazon.unifiedsettings;

import android.content.Context;

public final class UnifiedSettingsHelper {
    public UnifiedSettingsHelper(final Context context) {
        throw new RuntimeException("Stub!");
    }

    public boolean registerApp(final String appName, final String intent,
                               final String pkgName) {
        throw new RuntimeException("Stub!");
    }

    public boolean registerLowStorageActivity(final String appName, final String intent,
                                              final String pkgName, final String[] userDataStorageLocations) {
        throw new RuntimeException("Stub!");
    }
}
