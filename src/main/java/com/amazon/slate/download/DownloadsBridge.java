package com.amazon.slate.download;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.chromium.base.ObserverList;
import org.chromium.base.VisibleForTesting;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.chrome.browser.profiles.Profile;

/**
 * Bridge between Java and native downloads. The list of downloads is fetched from native as a
 * {@link java.util.List}, and changes are reported to objects registered via
 * addObserver()/removeObserver().
 * The methods to cancel, remove and resume a download are exposed so they can be called in
 * Java - these are simply forwarded to native, which handles the logic behind it.
 * Don't forget to call destroy() before releasing object.
 */
@JNINamespace
public class DownloadsBridge {

    /**
     * Callbacks come from onDownloadCreated, onDownloadUpdated and onDownloadRemoved below, which
     * native calls with items built by createDownloadItem.
     */
    public interface Observer {
        void onDownloadCreated(DownloadItem item);
        void onDownloadUpdated(DownloadItem item);
        void onDownloadRemoved(DownloadItem item);
    }

    /**
     * Protected so that subclasses built with the no-argument constructor can dispatch to the same
     * observers.
     */
    protected final ObserverList<Observer> mObservers = new ObserverList<Observer>();

    /**
     * Handle returned by nativeInit and passed to every native call. It is 0 before init
     * (no-argument constructor) and after destroy().
     */
    private long mNativeDownloadsBridge;
    /** True if the downloads belong to private incognito tabs. */
    private boolean mIncognito;

    // Called by child class that inherits it.
    @VisibleForTesting
    protected DownloadsBridge() {
    }

    /**
     * Constructs a new download bridge object to communicate between Java and native side
     * of downloads.
     */
    public DownloadsBridge(Profile profile, boolean incognito) {
        // Checked before nativeInit so that no native object is created for a null profile.
        if (profile == null) throw new IllegalArgumentException("profile cannot be null");

        // Every DownloadItem built by createDownloadItem copies this flag.
        mIncognito = incognito;

        // Construct native implementation
        mNativeDownloadsBridge = nativeInit(profile);
    }

    /**
     * Constructs a new download bridge object to communicate between Java and native side
     * of downloads.
     */
    public DownloadsBridge(Profile profile) {
        // Downloads from this constructor are never marked incognito.
        this(profile, false);
    }

    /**
     * Destroy the native counterpart. Call this method before releasing the object.
     */
    public void destroy() {
        // The handle is zeroed after destroying, so a second destroy() trips this assert instead
        // of passing a freed handle again.
        assert mNativeDownloadsBridge != 0;
        nativeDestroy(mNativeDownloadsBridge);
        mNativeDownloadsBridge = 0;
    }

    /**
     * Get the list of downloads (also in progress)
     */
    public List<DownloadItem> getDownloads() {
        // A new list is made on each call and native appends to it through addToList, so the
        // caller owns the result.
        List<DownloadItem> result = new ArrayList<DownloadItem>();
        nativeGetDownloads(mNativeDownloadsBridge, result);
        return result;
    }

    /**
     * Add an observer to be notified when the downloads list is changed
     */
    public void addObserver(Observer observer) {
        mObservers.addObserver(observer);
    }

    /**
     * Remove an observer being notified when the downloads list is changed
     */
    public void removeObserver(Observer observer) {
        mObservers.removeObserver(observer);
    }

    /**
     * Adds a completed download with the values passed.
     */
    public void addCompletedDownload(long id, long timeStarted, File file, String url,
            String mimeType, long sizeInBytes) {
        // file must be non-null, since only its path string is passed to native.
        nativeAddCompletedDownload(mNativeDownloadsBridge, id, timeStarted,
                file.getPath(), url, mimeType, sizeInBytes);
    }

    /**
     * Adds an incomplete download with the values passed.
     */
    public void addIncompleteDownload(long id, long timeStarted, File file, String url,
            String mimeType, long sizeInBytes) {
        nativeAddIncompleteDownload(mNativeDownloadsBridge, id, timeStarted,
                file.getPath(), url, mimeType, sizeInBytes);
    }

    /**
     * Cancels the download with the given id.
     */
    public void cancelDownload(long id) {
        nativeCancelDownload(mNativeDownloadsBridge, id);
    }

    /**
     * Cancels the given download.
     */
    public void cancelDownload(DownloadItem download) {
        // The DownloadItem overloads only forward the id, so download must be non-null.
        cancelDownload(download.getId());
    }

    /**
     * Removes the download with the given id.
     */
    public void removeDownload(long id) {
        nativeRemoveDownload(mNativeDownloadsBridge, id);
    }

    /**
     * Removes the given download.
     */
    public void removeDownload(DownloadItem download) {
        removeDownload(download.getId());
    }

    /**
     * Resume a download previously paused.
     */
    public void resumeDownload(long id) {
        nativeResumeDownload(mNativeDownloadsBridge, id);
    }

    /**
     * Resume a download previously paused.
     */
    public void resumeDownload(DownloadItem download) {
        resumeDownload(download.getId());
    }

    /**
     * Test hook that empties the native download list.
     */
    @VisibleForTesting
    public void clearDownloads() {
        nativeClearDownloads(mNativeDownloadsBridge);
    }

    /**
     * Creates a DownloadItem from the values passed by native.
     */
    @CalledByNative
    private DownloadItem createDownloadItem(
            long id,
            long timeStarted,
            long timeEnded,
            long millisecondsRemaining,
            String filePath,
            String mimeType,
            String fileName,
            String url,
            String referrerHost,
            long totalBytes,
            String state,
            int percentComplete,
            long receivedBytes) {
        // Called by native for each item it reports. mIncognito is taken from this bridge, not
        // from native.
        DownloadItem.Builder builder = new DownloadItem.Builder();
        builder.addId(id)
            .addTimeStarted(timeStarted)
            .addTimeEnded(timeEnded)
            .addMillisecondsRemaining(millisecondsRemaining)
            .addFile(new File(filePath))
            .addMimeType(mimeType)
            .addFileName(fileName)
            .addUrl(url)
            .addReferrerHost(referrerHost)
            .addTotalBytes(totalBytes)
            .addState(DownloadItem.State.valueOf(state))
            .addPercentComplete(percentComplete)
            .addReceivedBytes(receivedBytes)
            .addIncognito(mIncognito);
        return builder.build();
    }

    /**
     * Notifies the observers that a download was created.
     */
    @VisibleForTesting
    @CalledByNative
    protected void onDownloadCreated(DownloadItem download) {
        // Protected and visible for testing so tests can inject events without native.
        for (Observer observer : mObservers) {
            observer.onDownloadCreated(download);
        }
    }

    /**
     * Notifies the observers that a download was updated.
     */
    @VisibleForTesting
    @CalledByNative
    protected void onDownloadUpdated(DownloadItem download) {
        for (Observer observer : mObservers) {
            observer.onDownloadUpdated(download);
        }
    }

    /**
     * Notifies the observers that a download was removed.
     */
    @CalledByNative
    private void onDownloadRemoved(DownloadItem download) {
        for (Observer observer : mObservers) {
            observer.onDownloadRemoved(download);
        }
    }

    /**
     * Native calls this once per download while nativeGetDownloads fills the list. It is static
     * because it only touches the list it is given.
     */
    @CalledByNative
    private static void addToList(List<DownloadItem> downloadsList, DownloadItem download) {
        downloadsList.add(download);
    }
    /**
     * Fills out a list of downloads. Downloads are added via addToList.
     * @param nativeDownloadsBridge the native DownloadsBridge instance.
     * @param downloadsList List to be filled.
     */
    private native void nativeGetDownloads(long nativeDownloadsBridge, List<DownloadItem> downloadsList);

    /**
     * Creates DownloadsBridge that handles communication between Java and native side.
     * @param profile the profile used to generate download list.
     * @return nativeDownloadsBridge instance.
     */
    private native long nativeInit(Profile profile);

    /**
     * Destroys the native DownloadsBridge.
     * @param nativeDownloadsBridge instance to destroy.
     */
    private native void nativeDestroy(long nativeDownloadsBridge);

    /**
     * Adds a completed download.
     */
    private native void nativeAddCompletedDownload(long downloadsBridge, long id,
            long timeStarted, String filePath, String url, String mimeType, long sizeInBytes);

    /**
     * Adds an incomplete download.
     */
    private native void nativeAddIncompleteDownload(long downloadsBridge, long id,
            long timeStarted, String filePath, String url, String mimeType, long sizeInBytes);

    /**
     * Cancels the download with the given id.
     */
    private native void nativeCancelDownload(long downloadsBridge, long id);

    /**
     * Removes the download with the given id.
     */
    private native void nativeRemoveDownload(long downloadsBridge, long id);

    /**
     * Resumes the download with the given id.
     */
    private native void nativeResumeDownload(long downloadsBridge, long id);

    /**
     * Clears all downloads.
     */
    private native void nativeClearDownloads(long downloadsBridge);
}
