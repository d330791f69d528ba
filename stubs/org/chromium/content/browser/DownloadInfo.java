// Stand-in for the old Chromium engine's org.chromium.content.browser.DownloadInfo: what the engine
// knows of one download.
package org.chromium.content.browser;

public class DownloadInfo {
    private final String mUrl;
    private final String mUserAgent;
    private final String mContentDisposition;
    private final String mMimeType;
    private final String mCookie;
    private final String mReferer;
    private final long mContentLength;

    public DownloadInfo(String url, String userAgent, String contentDisposition, String mimeType,
            String cookie, String referer, long contentLength) {
        mUrl = url;
        mUserAgent = userAgent;
        mContentDisposition = contentDisposition;
        mMimeType = mimeType;
        mCookie = cookie;
        mReferer = referer;
        mContentLength = contentLength;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public String getContentDisposition() {
        return mContentDisposition;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getCookie() {
        return mCookie;
    }

    public String getReferer() {
        return mReferer;
    }

    public long getContentLength() {
        return mContentLength;
    }

    // The older engine's download of a file: its name, description, guid and path.
    public String mFileName;
    public String mDescription;
    public String mDownloadGuid;
    public String mFilePath;

    public String getFileName() {
        return mFileName;
    }

    public String getDownloadGuid() {
        return mDownloadGuid;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /** Builds the older engine's download info. */
    public static class Builder {
        /**
         * Every field the constructor takes stays null, and the content length stays 0, because
         * this builder sets only the file name, description and guid; Chromium's builder can also
         * set the URL, MIME type and the other fields.
         */
        private final DownloadInfo mInfo = new DownloadInfo(null, null, null, null, null, null, 0);

        public Builder setFileName(String fileName) {
            mInfo.mFileName = fileName;
            return this;
        }

        public Builder setDescription(String description) {
            mInfo.mDescription = description;
            return this;
        }

        public Builder setDownloadGuid(String downloadGuid) {
            mInfo.mDownloadGuid = downloadGuid;
            return this;
        }

        public DownloadInfo build() {
            return mInfo;
        }
    }
}
