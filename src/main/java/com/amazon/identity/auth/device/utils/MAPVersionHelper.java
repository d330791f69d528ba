package com.amazon.identity.auth.device.utils;

public final class MAPVersionHelper {

    /**
     * No public constructor for this class. It makes no sense to instantiate
     */
    private MAPVersionHelper() {
        ;
    }

    /**
     * Get the version as <pre>n.n.n...</pre>.
     *
     * @return version in {@link String}.
     */
    public static String getVersionAsString(final int[] version) {
        StringBuffer buff = new StringBuffer();
        // Each element gets a trailing dot, so {1,2,3} builds "1.2.3.".
        for(int i=0; i< version.length; i++) {
            buff.append(version[i]);
            buff.append('.');
        }
        // Drops the final dot. An empty array makes this substring(0, -1), which throws.
        return buff.substring(0,buff.length() - 1);
    }
}
