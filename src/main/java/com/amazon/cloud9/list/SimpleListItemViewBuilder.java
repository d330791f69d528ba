/*
 * Base for builders of list rows that show a title over a URL; subclasses only supply how to read
 * both strings from a data item. createView inflates the row and caches its two text views in a
 * holder tag. updateView fills them and also stores the data item, title and URL as tags on the
 * row, where PageContextMenu reads the title and URL back.
 */
package com.amazon.cloud9.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.google.common.annotations.VisibleForTesting;

import javax.annotation.Nonnull;

/**
 * Abstract base class for list item builders that create simple list cells, i.e. cells
 * with a larger title and the URL in a smaller text (see R.layout.list_view_cell).
 *
 * @param <T> the list data item type.
 */
public abstract class SimpleListItemViewBuilder<T> implements ListItemViewBuilder<T> {

    @VisibleForTesting
    static class ViewHolder {
        public TextView  titleView;
        public TextView  urlView;
    }

    final Context context;

    public SimpleListItemViewBuilder(@Nonnull final Context context) {
        this.context = context;
    }

    @Override
    @Nonnull
    public View createView() {
        final View view = LayoutInflater.from(context).inflate(
                R.layout.list_view_cell,
                /* root= */ null,
                /* attachToRoot= */ false);

        view.setTag(R.id.list_item_viewholder, createViewHolder(view));

        return view;
    }

    @Override
    public void updateView(@Nonnull final View view, @Nonnull final T dataItem) {
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.list_item_viewholder);
        // A view that was not made by createView, or has lost its holder, gets one built and
        // cached here instead of failing.
        if (viewHolder == null) {
            viewHolder = createViewHolder(view);
            view.setTag(R.id.list_item_viewholder, viewHolder);
        }

        final String title = getTitle(dataItem);
        final String url = getUrl(dataItem);

        // These tags are rewritten on every update, so they always match the item the row
        // currently shows.
        view.setTag(R.id.list_data_item, dataItem);
        view.setTag(R.id.title, title);
        view.setTag(R.id.url, url);

        viewHolder.titleView.setText(title);
        viewHolder.urlView.setText(url);
    }

    @Nonnull
    private ViewHolder createViewHolder(@Nonnull final View view) {
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleView = (TextView) view.findViewById(R.id.title);
        viewHolder.urlView = (TextView) view.findViewById(R.id.subtitle);
        return viewHolder;
    }

    @Nonnull
    protected abstract String getTitle(@Nonnull T dataItem);

    @Nonnull
    protected abstract String getUrl(@Nonnull T dataItem);

}
