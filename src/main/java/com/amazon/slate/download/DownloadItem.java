package com.amazon.slate.download;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.amazon.slate.ObjectHelper;
import com.amazon.slate.R;

import java.io.File;

import org.chromium.base.VisibleForTesting;
import org.chromium.ui.base.LocalizationUtils;

/**
 * A POJO representing a view model for displaying a download item.
 */
public class DownloadItem {

    private long mId;
    private long mTimeStarted;

    // Reminder: mTimeEnded of 0 ms == January 1, 1970 12:00:00am UTC
    // (new Date(0))
    private long mTimeEnded;

    /**
     * A negative value means unknown, and getTimeRemaining then shows a fixed string.
     */
    private long mMillisecondsRemaining;
    private File mFile;
    private String mFileName;
    private String mUrl;

    // The host this download is referred from, null when unknown
    private String mReferrerHost;

    private long mTotalBytes;
    private State mState;
    private int mPercentComplete;
    private long mReceivedBytes;
    private String mMimeType;
    private boolean mIncognito = false;

    public enum State { IN_PROGRESS, COMPLETE, CANCELLED, INTERRUPTED };

    /**
     * Used only by Builder, which sets fields one at a time. Unset fields stay 0, null or false,
     * and mState stays null, so isValid is false until a file and a state are added.
     */
    private DownloadItem() {
    }

    DownloadItem(long id, long timeStarted, long timeEnded, long millisecondsRemaining, File file,
            String fileName, String url, String referrerHost, long totalBytes, State state,
            int percentComplete, long receivedBytes) {
        // The shorter constructors chain to the full one, with mimeType defaulting to null and
        // incognito to false.
        this(id, timeStarted, timeEnded, millisecondsRemaining, file, fileName, url, referrerHost,
                totalBytes, state, percentComplete, receivedBytes, null);
    }

    DownloadItem(long id, long timeStarted, long timeEnded, long millisecondsRemaining, File file,
            String fileName, String url, String referrerHost, long totalBytes, State state,
            int percentComplete, long receivedBytes, String mimeType) {
        this(id, timeStarted, timeEnded, millisecondsRemaining, file, fileName, url, referrerHost,
                totalBytes, state, percentComplete, receivedBytes, mimeType, false);
    }

    /**
     * Constructor for cases that already have a local file to describe.
     */
    DownloadItem(long id, long timeStarted, File file, String url, long totalBytes, State state,
            String mimeType) {
        // The name comes from the file, so file must be non-null. Time ended, time remaining,
        // percent and received bytes start at 0, and the referrer host is null.
        this(id, timeStarted, 0, 0, file, file.getName(), url, null, totalBytes, state, 0, 0,
                mimeType);
    }

    DownloadItem(long id, long timeStarted, long timeEnded, long millisecondsRemaining, File file,
            String fileName, String url, String referrerHost, long totalBytes, State state,
            int percentComplete, long receivedBytes, String mimeType, boolean incognito) {
        mId = id;
        mTimeStarted = timeStarted;
        mTimeEnded = timeEnded;
        mMillisecondsRemaining = millisecondsRemaining;
        mFile = file;
        mFileName = fileName;
        mUrl = url;
        mReferrerHost = referrerHost;
        mTotalBytes = totalBytes;
        mState = state;
        mPercentComplete = percentComplete;
        mReceivedBytes = receivedBytes;
        mMimeType = mimeType;
        mIncognito = incognito;
    }

    /**
     * Copy constructor. The File and strings are shared, not duplicated. Copying goes through
     * getMimeType, which can remap both the source's stored type and the copy's.
     */
    @VisibleForTesting
    DownloadItem(DownloadItem downloadItem) {
        this(
                downloadItem.getId(),
                downloadItem.getTimeStarted(),
                downloadItem.getTimeEnded(),
                downloadItem.getMillisecondsRemaining(),
                downloadItem.getFile(),
                downloadItem.getFileName(),
                downloadItem.getUrl(),
                downloadItem.getReferrerHost(),
                downloadItem.getTotalBytes(),
                downloadItem.getState(),
                downloadItem.getPercentComplete(),
                downloadItem.getReceivedBytes(),
                downloadItem.getMimeType(),
                downloadItem.isIncognito());
    }

    /**
     * @return The unique DownloadManager id of this downloadItem.
     */
    public long getId() {
        return mId;
    }

    /**
     * @return The unix timestamp when this downloadItem was started.
     */
    public long getTimeStarted() {
        return mTimeStarted;
    }

    /**
     * @return The unix timestamp when this downloadItem was ended.
     */
    public long getTimeEnded() {
        return mTimeEnded;
    }

    /**
     * @return The milliseconds left to download this item; negative when unknown.
     */
    public long getMillisecondsRemaining() {
        return mMillisecondsRemaining;
    }

    /**
     * @return A human-readable string describing how much time is left (e.g. 5 minutes remaining,
     *         3 days remaining).
     */
    public String getTimeRemaining(Context context) {
        // A negative value marks unknown time; 0 and above are formatted as a duration.
        if (mMillisecondsRemaining < 0) {
            Resources resources = context.getResources();
            return resources.getString(R.string.unknown_time_remaining);
        } else {
            return LocalizationUtils.getDurationString(mMillisecondsRemaining);
        }
    }

    /**
     * @return The file associated with this downloadItem.
     */
    public File getFile() {
        return mFile;
    }

    /**
     * @return The file name of the downloadItem.
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * @return The URL from which the download was requested.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns the host from which the download was originally referred from, null when unknown.
     */
    public String getReferrerHost() {
        return mReferrerHost;
    }

    public String getHostForDisplay() {
        // Prefers the referrer host. When it is null or empty, the host comes from mUrl instead,
        // so mUrl must be set.
        return (!TextUtils.isEmpty(mReferrerHost)) ? mReferrerHost : Uri.parse(mUrl).getHost();
    }

    /**
     * @return The expected total bytes for this download.
     */
    public long getTotalBytes() {
        return mTotalBytes;
    }

    /**
     * @return The current status of this downloadItem.
     */
    public State getState() {
        return mState;
    }

    /**
     * @return The current progress of the downloadItem as an int: from 0 to 100.
     */
    public int getPercentComplete() {
        return mPercentComplete;
    }

    /**
     * @return Number of bytes currently downloaded by this downloadItem.
     */
    public long getReceivedBytes() {
        return mReceivedBytes;
    }

    /**
     * @return MimeType for this download, null if not known.
     */
    public String getMimeType() {
        // Reading the type can rewrite the stored value. After this getter has run, equals,
        // hashCode and toString see the remapped type.
        remapGenericMimeType();
        return mMimeType;
    }

    /**
     * @return Whether this download was initiated from an incognito tab.
     */
    public boolean isIncognito() {
        return mIncognito;
    }

    /**
     * @return An intent to open the given download item.
     */
    public Intent getOpenIntent() {
        return getOpenIntent(getMimeType());
    }

    /**
     * @return An intent to open the given download item, using an explicit mimeType.
     */
    public Intent getOpenIntent(String mimeType) {
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
        // activity.
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(mFile), mimeType)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * @return An intent to retry the download item.
     */
    public Intent getRetryIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
    }

    /**
     * @return Whether the given download item has both a file and a state.
     */
    public boolean isValid() {
        // File name, URL and the other fields are not checked.
        return getFile() != null && getState() != null;
    }

    /**
     * Builder class to build downloadItem objects.
     */
    public static class Builder {
        DownloadItem mDownloadItem;

        public Builder(DownloadItem downloadItem) {
            // Edits go to a copy, so the given item is unchanged apart from any mime type
            // remapping done while copying.
            mDownloadItem = new DownloadItem(downloadItem);
        }

        public Builder() {
            mDownloadItem = new DownloadItem();
        }

        public Builder addId(long id) {
            mDownloadItem.mId = id;
            return this;
        }

        public Builder addTimeStarted(long timeStarted) {
            mDownloadItem.mTimeStarted = timeStarted;
            return this;
        }

        public Builder addTimeEnded(long ended) {
            mDownloadItem.mTimeEnded = ended;
            return this;
        }

        public Builder addMillisecondsRemaining(long remaining) {
            mDownloadItem.mMillisecondsRemaining = remaining;
            return this;
        }

        public Builder addFile(File file) {
            mDownloadItem.mFile = file;
            if (file != null) {
                // The name is taken from the file. A later addFileName overrides it, and a null
                // file keeps any earlier name.
                mDownloadItem.mFileName = file.getName();
            }
            return this;
        }

        public Builder addFileName(String fileName) {
            mDownloadItem.mFileName = fileName;
            return this;
        }

        public Builder addUrl(String url) {
            mDownloadItem.mUrl = url;
            return this;
        }

        public Builder addReferrerHost(String referrerHost) {
            mDownloadItem.mReferrerHost = referrerHost;
            return this;
        }

        public Builder addTotalBytes(long totalBytes) {
            mDownloadItem.mTotalBytes = totalBytes;
            return this;
        }

        public Builder addState(State state) {
            mDownloadItem.mState = state;
            return this;
        }

        public Builder addPercentComplete(int percentComplete) {
            mDownloadItem.mPercentComplete = percentComplete;
            return this;
        }

        public Builder addReceivedBytes(long receivedBytes) {
            mDownloadItem.mReceivedBytes = receivedBytes;
            return this;
        }

        public Builder addMimeType(String mimeType) {
            mDownloadItem.mMimeType = mimeType;
            return this;
        }

        public Builder addIncognito(boolean incognito) {
            mDownloadItem.mIncognito = incognito;
            return this;
        }

        public DownloadItem build() {
            // Returns the builder's own instance, so add calls made after build still change the
            // returned item.
            return mDownloadItem;
        }
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals, so equal items hash alike.
        return ObjectHelper.multipleObjectHash(mId, mTimeStarted, mTimeEnded, mMillisecondsRemaining,
                mFile, mFileName, mUrl, mReferrerHost, mTotalBytes, mState, mPercentComplete,
                mReceivedBytes, mMimeType, mIncognito);
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof DownloadItem) {
            DownloadItem downloadObject = (DownloadItem) object;
            // Fields are read directly rather than through getMimeType, so comparing never
            // triggers remapping.
            return mId == downloadObject.mId &&
                    mTimeStarted == downloadObject.mTimeStarted &&
                    mTimeEnded == downloadObject.mTimeEnded &&
                    mMillisecondsRemaining == downloadObject.mMillisecondsRemaining &&
                    ObjectHelper.nullSafeEqual(mFile, downloadObject.mFile) &&
                    ObjectHelper.nullSafeEqual(mFileName, downloadObject.mFileName) &&
                    ObjectHelper.nullSafeEqual(mUrl, downloadObject.mUrl) &&
                    ObjectHelper.nullSafeEqual(mReferrerHost, downloadObject.mReferrerHost) &&
                    mTotalBytes == downloadObject.mTotalBytes &&
                    ObjectHelper.nullSafeEqual(mState, downloadObject.mState) &&
                    mPercentComplete == downloadObject.mPercentComplete &&
                    mReceivedBytes == downloadObject.mReceivedBytes &&
                    ObjectHelper.nullSafeEqual(mMimeType, downloadObject.mMimeType) &&
                    mIncognito == downloadObject.mIncognito;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "DownloadItem[id=" + mId + ", timeStarted=" + mTimeStarted + ", timeEnded="
                + mTimeEnded + ", millisecondsRemaining=" + mMillisecondsRemaining + ", file="
                + mFile + ", fileName=" + mFileName + ", url=" + mUrl + ", referrerHost="
                + mReferrerHost + ", totalBytes=" + mTotalBytes + ", state=" + mState
                + ", percentComplete=" + mPercentComplete + ", receivedBytes=" + mReceivedBytes
                + ", mimeType=" + mMimeType + ", incognito=" + mIncognito + "]";
    }

    /******** Determining the best Mime Type if downloaded reported as text/plain ********/
    /**
     * Get MimeType based on the current File extension.
     */
    public String getMimeTypeFromExtension() {
        // Needs mFile set. The extension is taken from the file's URI string.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(
                Uri.fromFile(mFile).toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
    }

    /**
     * @return Whether this download has the expected MimeType.
     */
    public boolean hasExpectedMimeType() {
        // Compares the stored type without remapping it first, and needs mMimeType to be non-null.
        return mMimeType.equals(getMimeTypeFromExtension());
    }

    /**
     * Attempt to remap a generic MimeType (i.e. text/plain or octet-stream) to a more specific
     * type, based on the file extension first and the URL extension second.
     */
    private void remapGenericMimeType() {
        // If no specific mime type was specified, try and figure one out from the file name.
        if (TextUtils.isEmpty(mMimeType)
                || "text/plain".equals(mMimeType)
                || "application/octet-stream".equals(mMimeType)
                || "octet/stream".equals(mMimeType)
                || "application/force-download".equals(mMimeType)) {
            // The file's extension is tried first. The URL's extension is used only when there is
            // no file or its extension maps to no type.
            if (mFile != null) {
                String remappedMime = getMimeTypeFromExtension();
                if (remappedMime != null) {
                    mMimeType = remappedMime;
                    return;
                }
            }
            if (!TextUtils.isEmpty(mUrl)) {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(mUrl);
                String remappedMime =
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                // An unrecognised extension leaves the generic or empty type in place.
                if (remappedMime != null) {
                    mMimeType = remappedMime;
                }
            }
        }
    }
}
