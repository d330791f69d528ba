package com.amazon.slate.partnerbookmarks;

import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.components.bookmarks.BookmarkId;
import org.chromium.url.GURL;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the default bookmarks of its providers to the mobile folder of the engine's bookmark model,
 * each once its provider is ready and as long as the provider wants it saved.
 */
public class DefaultBookmarkController implements DefaultBookmarkProvider$ReadyListener {
    public final BookmarkModel mBookmarkModel;
    /** Providers waiting for the bookmark model to load. */
    public final ArrayList<DefaultBookmarkProvider> mPendingProviders = new ArrayList<>();

    public DefaultBookmarkController(BookmarkModel bookmarkModel) {
        mBookmarkModel = bookmarkModel;
    }

    public void initProviders(List providers) {
        for (Object provider : providers) {
            ((DefaultBookmarkProvider) provider).mListener = this;
            ((DefaultBookmarkProvider) provider).initialize();
        }
    }

    /** Starts the providers once the bookmark model has loaded (at once if it has). */
    public void initProvidersWhenReady(List providers) {
        if (mBookmarkModel.isBookmarkModelLoaded()) {
            initProviders(providers);
            return;
        }
        for (Object provider : providers) mPendingProviders.add((DefaultBookmarkProvider) provider);
        mBookmarkModel.finishLoadingBookmarkModel(() -> {
            ArrayList<DefaultBookmarkProvider> pending = new ArrayList<>(mPendingProviders);
            mPendingProviders.clear();
            initProviders(pending);
        });
    }

    @Override
    public void onReady(DefaultBookmarkProvider provider) {
        if (!provider.shouldSave()) return;
        BookmarkId folder = mBookmarkModel.getMobileFolderId();
        int index = provider.shouldAppend() ? mBookmarkModel.getChildCount(folder) : 0;
        if (mBookmarkModel.addBookmark(folder, index, provider.getTitle(), new GURL(provider.getUrl())) != null) {
            provider.notifyBookmarkAdded();
        }
    }
}
