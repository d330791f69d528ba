/*
 * Describes the bookmark toolbar's only view type to the view holder factory: a builder that wraps
 * each view in a BookmarkToolbarPresenter$ViewHolder, the presenter's view type, and full width.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;

public final class BookmarkToolbarPresenter$1 implements ViewHolderFactory$ViewTypeDescriptor {
  @Override
  public final ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
    return new ViewHolderFactory$ViewHolderBuilder() {
      @Override
      public final RecyclablePresenter$ViewHolder build(View v) {
        return new BookmarkToolbarPresenter$ViewHolder(v);
      }
    };
  }

  @Override
  public final int getViewType() {
    // Equals the toolbar layout resource id, the same value the presenter's getItemViewTypeAt
    // returns for its single position.
    return BookmarkToolbarPresenter.VIEW_TYPE;
  }

  @Override
  public final boolean isFullWidth() {
    return true;
  }
}
