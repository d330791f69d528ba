/*
 * Supplies a fixed two-character app-version code for the search ptag, built once in the
 * constructor and returned unchanged for every initiation source.
 */
package com.amazon.slate.search.bing.ptagcodes;

/**
 * Reports the version of the app to Bing
 */
public final class AppVersionPtagCodeProvider implements PtagCodeProvider {
    public final String mAppVersionEncoding;

    public AppVersionPtagCodeProvider() {
        // Hex of this constant is "8a", exactly the two characters that getExpectedSize promises.
        mAppVersionEncoding = Integer.toHexString(138);
    }

    @Override
    public String getName() {
        return "AppVersionPtagCodeProvider";
    }

    @Override
    public int getExpectedSize() {
        return 2;
    }

    @Override
    public String getEncoding(int initiationSource) {
        return mAppVersionEncoding;
    }
}
