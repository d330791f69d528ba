/*
 * Turns an inflated view into the holder its view type needs, choosing by the number fixed at
 * construction; a bookmark row's holder gets its views and the icon fetcher set here, so it
 * arrives ready for binding.
 */
package com.amazon.slate.echo.bookmarks;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;

import gen.base_module.R;

/**
 * Builds the view holders of the bookmarks menu: classId 0 the header's, any other the bookmark
 * row's, with its views and the factory's icon fetcher.
 */
public final class EchoBookmarksPresenterFactory$1$HolderBuilder implements ViewHolderFactory$ViewHolderBuilder {
    public final int classId;
    public final ViewHolderFactory$ViewTypeDescriptor descriptor;

    public EchoBookmarksPresenterFactory$1$HolderBuilder(
            ViewHolderFactory$ViewTypeDescriptor descriptor, int classId) {
        this.classId = classId;
        this.descriptor = descriptor;
    }

    @Override
    public final RecyclablePresenter$ViewHolder build(View view) {
        // 0 is the header's type; any other number, such as 1, falls through to a bookmark row.
        if (classId == 0) {
            return new EchoBookmarksPresenterFactory$1$1(view);
        }
        EchoBookmarksPresenter$BookmarkViewHolder holder = new EchoBookmarksPresenter$BookmarkViewHolder(view);
        holder.mBackground = view.findViewById(R.id.echo_bookmark_background_view);
        holder.mIcon = view.findViewById(R.id.echo_bookmark_icon);
        holder.mTitle = view.findViewById(R.id.echo_bookmark_title);
        holder.mIndEditButton = view.findViewById(R.id.echo_bookmark_edit_mode_button_individual);
        // The descriptor must be an EchoBookmarksPresenterFactory$2, or this cast throws
        // ClassCastException; the header branch never reads it, so only row types need that.
        holder.mIconFetcher = ((EchoBookmarksPresenterFactory$2) descriptor).factory.mIconFetcher;
        return holder;
    }
}
