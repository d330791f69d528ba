/*
 * Shows one bookmark cell: it inflates the bookmark item layout, puts the bookmark's title in the
 * title view and builds an icon fetch task for the bookmark's URL, aimed at the cell's icon view.
 * The fetcher's default favicon is passed along with it. The single IconFetcher given to the
 * constructor is shared by every cell this presenter binds.
 */
package com.amazon.slate.fire_tv.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.amazon.slate.IconFetcher;
import com.amazon.slate.IconFetcher$IconFetcherTask;
import com.amazon.slate.fire_tv.R;

import org.chromium.components.bookmarks.BookmarkItem;

/** Written from its caller (the home menu's bookmarks row): shows a bookmark as its site's icon and title. */
public class BookmarksPresenter extends Presenter {
    private final IconFetcher mIconFetcher;

    public BookmarksPresenter(IconFetcher iconFetcher) {
        mIconFetcher = iconFetcher;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the row attaches the cell itself; parent only supplies the
        // layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fire_tv_bookmark_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The cast throws ClassCastException if the row's adapter holds anything other than
        // BookmarkItem.
        BookmarkItem bookmark = (BookmarkItem) item;
        ((TextView) viewHolder.view.findViewById(R.id.fire_tv_item_title)).setText(bookmark.getTitle());
        // The task is built and not kept; it gets the URL's spec, the icon view and the default
        // favicon to use.
        new IconFetcher$IconFetcherTask(mIconFetcher, bookmark.getUrl().getSpec(),
                (ImageView) viewHolder.view.findViewById(R.id.fire_tv_item_icon), mIconFetcher.mDefaultFavicon);
    }

    /**
     * Nothing to undo, since the presenter keeps no per-cell state.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {}
}
