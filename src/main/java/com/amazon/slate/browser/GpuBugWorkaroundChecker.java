package com.amazon.slate.browser;

public class GpuBugWorkaroundChecker {

    /**
     * Whether the GPU workaround that limits ETC1 textures to power-of-two dimensions is enabled.
     */
    public static native boolean nativeIsEtc1PowerOfTwoOnlyEnabled();
}
