/*
 * Holds the views of one bookmark menu row (background, icon, title and its own edit button) plus
 * the icon fetcher used for favicons. The constructor only wraps the view, and the presenter reads
 * these fields when binding.
 */
package com.amazon.slate.echo.bookmarks;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.slate.IconFetcher;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

public final class EchoBookmarksPresenter$BookmarkViewHolder extends RecyclablePresenter$ViewHolder {
    public ImageView mBackground;
    public ImageView mIcon;
    public ImageButton mIndEditButton;
    public IconFetcher mIconFetcher;
    public TextView mTitle;

    public EchoBookmarksPresenter$BookmarkViewHolder(View itemView) {
        super(itemView);
    }
}
