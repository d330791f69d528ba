// Stand-in for the Chromium build's org.chromium.build.BuildHooksAndroid: the build hooks that swap
// resources are not rebuilt, so they are never enabled.
package org.chromium.build;

public class BuildHooksAndroid {
    public static boolean isEnabled() {
        return false;
    }

    /** The resource id of the name, looked up as the resources give it (no swapped resources). */
    public static int getIdentifier(android.content.res.Resources resources, String name, String defType, String defPackage) {
        return resources.getIdentifier(name, defType, defPackage);
    }
}
