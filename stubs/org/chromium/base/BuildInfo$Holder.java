// Stand-in for the Chromium engine's org.chromium.base.BuildInfo$Holder: the lazily built BuildInfo.
package org.chromium.base;

public class BuildInfo$Holder {
    public static final BuildInfo INSTANCE = new BuildInfo(ContextUtils.sApplicationContext);
}
