package com.amazon.slate.fire_tv.partnerbookmarks;

import com.amazon.slate.partnerbookmarks.AmazonBookmarkProvider;
import com.amazon.slate.partnerbookmarks.DefaultBookmarkProvider;

import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.components.bookmarks.BookmarkItem;
import org.chromium.url.GURL;

import java.util.List;

/**
 * Written from its callers (the Amazon bookmark dialog and its observer): the Amazon bookmark that the TV
 * browser offers. Its address and title are the partner bookmark's ({@link AmazonBookmarkProvider}, without an
 * account client here: the default marketplace's); it is saved when the user accepts it and the page is not
 * bookmarked yet, and the observer is told where among the bookmarks it stands.
 */
public final class FireTvAmazonBookmarkProvider extends DefaultBookmarkProvider {
    /** Told once the bookmark is added, with its position among the bookmarks. */
    public interface Observer {
        void onBookmarkAdded(int bookmarkHighlightIndex);
    }

    public Observer mObserver;
    private final BookmarkModel mBookmarkModel;
    private final AmazonBookmarkProvider mAmazonBookmarkProvider;

    public FireTvAmazonBookmarkProvider(BookmarkModel bookmarkModel) {
        mBookmarkModel = bookmarkModel;
        mAmazonBookmarkProvider = new AmazonBookmarkProvider(null, bookmarkModel);
        mAmazonBookmarkProvider.mListener = provider -> mListener.onReady(this);
    }

    @Override
    public void initialize() {
        mAmazonBookmarkProvider.initialize();
    }

    @Override
    public String getTitle() {
        return mAmazonBookmarkProvider.getTitle();
    }

    @Override
    public String getUrl() {
        return mAmazonBookmarkProvider.getUrl();
    }

    @Override
    public int getThumbnailResource() {
        return 0;
    }

    @Override
    public boolean shouldSave() {
        return getUrl() != null && mBookmarkModel.getBookmarkIdForUrl(new GURL(getUrl())) == null;
    }

    @Override
    public boolean shouldAppend() {
        return false;
    }

    @Override
    public void notifyBookmarkAdded() {
        if (mObserver == null) return;
        List<BookmarkItem> items = mBookmarkModel.getBookmarksForFolder(mBookmarkModel.getMobileFolderId());
        int index = 0;
        for (BookmarkItem item : items) {
            if (item.isFolder()) continue;
            if (item.getUrl().getSpec().equals(new GURL(getUrl()).getSpec())) {
                mObserver.onBookmarkAdded(index);
                return;
            }
            index++;
        }
    }
}
