// Stand-in for the Chromium build's org.chromium.build.BuildHooksAndroid: the build hooks that swap
// resources are not rebuilt, so they are never enabled.
package org.chromium.build;

public class BuildHooksAndroid {
    public static boolean isEnabled() {
        return false;
    }
}
