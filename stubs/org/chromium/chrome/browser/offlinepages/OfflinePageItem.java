// Stand-in for the older Chromium engine's org.chromium.chrome.browser.offlinepages.OfflinePageItem: one
// page saved for reading offline, with the file it was saved to.
package org.chromium.chrome.browser.offlinepages;

public class OfflinePageItem {
    private final String mUrl;
    private final long mOfflineId;
    private final String mClientNamespace;
    private final String mClientId;
    private final String mOfflineUrl;
    private final long mFileSize;
    private final long mCreationTime;
    private final int mAccessCount;
    private final long mLastAccessTime;
    private final String mExtraMetadata;

    public OfflinePageItem(String url, long offlineId, String clientNamespace, String clientId, String offlineUrl,
            long fileSize, long creationTime, int accessCount, long lastAccessTime, String extraMetadata) {
        mUrl = url;
        mOfflineId = offlineId;
        mClientNamespace = clientNamespace;
        mClientId = clientId;
        mOfflineUrl = offlineUrl;
        mFileSize = fileSize;
        mCreationTime = creationTime;
        mAccessCount = accessCount;
        mLastAccessTime = lastAccessTime;
        mExtraMetadata = extraMetadata;
    }

    public String getUrl() {
        return mUrl;
    }

    public long getOfflineId() {
        return mOfflineId;
    }

    public String getOfflineUrl() {
        return mOfflineUrl;
    }

    public String getExtraMetadata() {
        return mExtraMetadata;
    }

    /** The same page kept under another offline URL. */
    OfflinePageItem withOfflineUrl(String offlineUrl) {
        return new OfflinePageItem(mUrl, mOfflineId, mClientNamespace, mClientId, offlineUrl, mFileSize,
                mCreationTime, mAccessCount, mLastAccessTime, mExtraMetadata);
    }
}
