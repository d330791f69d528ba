package com.amazon.cloud9;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Abstract base class for setting up page loading for lists.
 *
 * Subclasses only need to implement onCreateLoader.
 */
public abstract class ListPagesLoader extends PagesLoader {

    ListPagesLoader(Activity activity, PagesLoaderCallback callback, int loaderId) {
        // Every list-based subclass uses pages_list_item as the layout of each row.
        super(activity, callback, R.layout.pages_list_item, loaderId);
    }

    @Override
    protected AbsListView onCreateView(ViewGroup parent) {
        // attachToRoot is false: parent only supplies layout params, and the caller attaches the
        // view.
        return (ListView) activity.getLayoutInflater().inflate(R.layout.pages_list, parent, false);
    }

}
