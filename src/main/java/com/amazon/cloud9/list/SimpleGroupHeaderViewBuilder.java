/*
 * Creates and refreshes the header views for groups in an expandable list. createHeaderView
 * inflates the header layout and caches its title and icon views in a holder stored as a tag.
 * updateHeaderView later reads that holder to set the title and mark the icon selected when the
 * group is expanded.
 */
package com.amazon.cloud9.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.data.AsyncDataManagerExpandableAdapter;

import javax.annotation.Nonnull;

/**
 * A simple implementation of {@link AsyncDataManagerExpandableAdapter.GroupHeaderViewBuilder}.
 *
 */
public class SimpleGroupHeaderViewBuilder implements AsyncDataManagerExpandableAdapter.GroupHeaderViewBuilder {

    private static class ViewHolder {
        public ImageView iconView;
        public TextView  textView;
    }

    private final Context context;

    public SimpleGroupHeaderViewBuilder(@Nonnull final Context context) {
        this.context = context;
    }

    @Nonnull
    @Override
    public View createHeaderView() {
        final View headerView = LayoutInflater.from(context)
                .inflate(R.layout.group_header, /* root= */null, /* attachToRoot= */false);

        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.textView = (TextView) headerView.findViewById(R.id.group_title);
        viewHolder.iconView = (ImageView) headerView.findViewById(R.id.group_icon);

        // updateHeaderView depends on this tag, so it works only on views made by
        // createHeaderView.
        headerView.setTag(R.id.list_item_viewholder, viewHolder);

        return headerView;
    }

    @Override
    public void updateHeaderView(@Nonnull final View headerView,
                                 @Nonnull final String groupTitle,
                                 final boolean isExpanded) {
        final ViewHolder viewHolder = (ViewHolder) headerView.getTag(R.id.list_item_viewholder);
        // The assert runs only when assertions are enabled; otherwise a view without the holder
        // fails with a NullPointerException on the next line.
        assert(viewHolder != null);

        viewHolder.textView.setText(groupTitle);

        viewHolder.iconView.setSelected(isExpanded);
    }
}
