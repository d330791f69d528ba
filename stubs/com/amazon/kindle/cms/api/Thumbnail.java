// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// the image files that show an item.
package com.amazon.kindle.cms.api;

public final class Thumbnail {
    private final String mLargeImagePath;
    private final String mSmallImagePath;
    private final String mExtraImagePath;

    public Thumbnail(String largeImagePath, String smallImagePath, String extraImagePath) {
        mLargeImagePath = largeImagePath;
        mSmallImagePath = smallImagePath;
        mExtraImagePath = extraImagePath;
    }
}
