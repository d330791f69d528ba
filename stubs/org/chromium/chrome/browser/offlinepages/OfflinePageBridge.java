// Stand-in for the older Chromium engine's org.chromium.chrome.browser.offlinepages.OfflinePageBridge: the
// profile's offline pages (the reading list), kept in memory (the engine's store is not rebuilt). A page
// taken over from a file is kept under that file's file:// URL.
package org.chromium.chrome.browser.offlinepages;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.profiles.Profile;

import java.util.ArrayList;
import java.util.List;

public class OfflinePageBridge {
    /** Told when the offline page model has loaded. */
    public abstract static class OfflinePageModelObserver {
        public void offlinePageModelLoaded() {}
    }

    public interface MultipleOfflinePageItemCallback {
        void onResult(List<OfflinePageItem> pages);
    }

    public interface SingleOfflinePageItemCallback {
        void onResult(OfflinePageItem page);
    }

    /** Told how saving a page ended: 0 is success. */
    public interface SavePageCallback {
        void onSavePageDone(int savePageResult, String url, long offlineId);
    }

    private static OfflinePageBridge sInstance;

    public final List<OfflinePageItem> mPages = new ArrayList<>();
    /** The engine's side of the bridge: none here. */
    public long mNativeOfflinePageBridge;
    public final ObserverList<OfflinePageModelObserver> mObservers = new ObserverList<>();

    public static OfflinePageBridge getForProfile(Profile profile) {
        if (sInstance == null) sInstance = new OfflinePageBridge();
        return sInstance;
    }

    public boolean isOfflinePageModelLoaded() {
        return true;
    }

    public void addObserver(OfflinePageModelObserver observer) {
        mObservers.addObserver(observer);
    }

    public void removeObserver(OfflinePageModelObserver observer) {
        mObservers.removeObserver(observer);
    }

    public void getAllPages(MultipleOfflinePageItemCallback callback) {
        callback.onResult(new ArrayList<>(mPages));
    }

    public void getPageByOfflineUrl(String offlineUrl, SingleOfflinePageItemCallback callback) {
        for (OfflinePageItem page : mPages) {
            if (page.getOfflineUrl().equals(offlineUrl)) {
                callback.onResult(page);
                return;
            }
        }
        callback.onResult(null);
    }

    public void markPageAccessed(long offlineId) {}

    /** Takes over a page saved by the predecessor in the file that its offline URL names. */
    public void migratePage(OfflinePageItem page, SavePageCallback callback) {
        boolean saved = new java.io.File(page.getOfflineUrl()).isFile();
        if (saved) {
            mPages.add(page.withOfflineUrl("file://" + page.getOfflineUrl()));
        }
        callback.onSavePageDone(saved ? 0 : 1, page.getUrl(), page.getOfflineId());
    }
}
