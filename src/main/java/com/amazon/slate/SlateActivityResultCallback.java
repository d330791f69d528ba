/*
 * Handles a result for a SlateActivity according to classId. Id 0 takes a Boolean and updates the
 * tab-modal dialog container, id 1 takes a Tab and sends it to the background, and any other id
 * takes a Profile and installs a bookmark model for it. The result's type must match the id,
 * because each branch casts it.
 */
package com.amazon.slate;

import J.N;

import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.mostvisited.PinnedSitesProvider;
import com.amazon.slate.mostvisited.PinnedSitesProvider$BookmarkModelLoadedTask;

import java.lang.ref.WeakReference;

import org.chromium.base.Callback;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.modaldialog.ChromeTabModalPresenter;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.tab.Tab;

public final class SlateActivityResultCallback implements Callback {
    public final SlateActivity activity;
    public final int classId;

    public SlateActivityResultCallback(SlateActivity slateActivity, int classId) {
        this.classId = classId;
        this.activity = slateActivity;
    }

    @Override
    public final void onResult(Object result) {
        int i = this.classId;
        SlateActivity slateActivity = this.activity;
        switch (i) {
            case 0:
                boolean booleanValue = ((Boolean) result).booleanValue();
                WeakReference weakReference = SlateActivity.sLastStartedInstance;
                ChromeTabModalPresenter chromeTabModalPresenter = slateActivity.mTabModalLifetimeHandler.mPresenter;
                // There is nothing to update when there is no presenter, or when it has no dialog
                // model.
                if (chromeTabModalPresenter == null || chromeTabModalPresenter.mDialogModel == null) {
                    return;
                }
                // The value is negated, so a TRUE result passes false to updateContainerHierarchy.
                chromeTabModalPresenter.updateContainerHierarchy(!booleanValue);
                return;
            case 1:
                Tab tab = (Tab) result;
                WeakReference weakReference2 = SlateActivity.sLastStartedInstance;
                slateActivity.sendToBackground(tab);
                return;
            default:
                Profile profile = (Profile) result;
                WeakReference weakReference3 = SlateActivity.sLastStartedInstance;
                // The model returned for this profile is wrapped in an adapter. The activity's
                // supplier then receives the wrapped Chromium model, not the adapter.
                BookmarkModel bookmarkModel = (BookmarkModel) N.M559tpve(profile);
                ChromiumBookmarkModelAdapter chromiumBookmarkModelAdapter = new ChromiumBookmarkModelAdapter(bookmarkModel);
                slateActivity.mBookmarkModel = chromiumBookmarkModelAdapter;
                slateActivity.mBookmarkModelSupplier.set(chromiumBookmarkModelAdapter.mChromiumBookmarkModel);
                PinnedSitesProvider pinnedSitesProvider = slateActivity.mPinnedSitesProvider;
                ChromiumBookmarkModelAdapter chromiumBookmarkModelAdapter2 = slateActivity.mBookmarkModel;
                com.amazon.slate.browser.bookmark.BookmarkModel bookmarkModel2 = pinnedSitesProvider.mBookmarkModel;
                // Detaches the provider from any earlier model first. Otherwise, if a profile
                // result arrives again, it would receive change events from both models.
                if (bookmarkModel2 != null) {
                    bookmarkModel2.mChangeObservers.removeObserver(pinnedSitesProvider);
                }
                pinnedSitesProvider.mBookmarkModel = chromiumBookmarkModelAdapter2;
                chromiumBookmarkModelAdapter2.mChangeObservers.addObserver(pinnedSitesProvider);
                // The provider is attached as an observer before load is requested with its loaded
                // task.
                chromiumBookmarkModelAdapter2.load(new PinnedSitesProvider$BookmarkModelLoadedTask(pinnedSitesProvider));
                return;
        }
    }
}
