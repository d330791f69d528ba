package com.amazon.slate.browser.startpage.bookmarks;

import com.amazon.slate.browser.bookmark.BookmarkItem;

import java.util.List;

/**
 * Takes the client folders of the extensions root that a finished import loaded: the presenter
 * shows them while it shows the root folder.
 */
public final class CloudBookmarksPresenter$1 implements BookmarkModelFacade$FolderCallback {
    public final CloudBookmarksPresenter mPresenter;

    public CloudBookmarksPresenter$1(CloudBookmarksPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onFolderLoaded(BookmarkItem folder, List clients) {
        int oldSize = mPresenter.mClients.size();
        mPresenter.mClients = clients;
        if (mPresenter.mIsInRootFolder) {
            mPresenter.notifySizeChangeIfNeeded(oldSize, clients.size());
        }
        mPresenter.notifyUserReadyStateReached();
    }

    @Override
    public void onFolderNotFound() {
        mPresenter.notifyUserReadyStateReached();
    }
}
