/*
 * An abstract PagesLoader that passes the grid item layout to its parent constructor and builds
 * its view by inflating the grid layout for the given parent without attaching it.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * Pages loader that shows its items in a GridView.
 */
public abstract class GridPagesLoader extends PagesLoader {
	
    GridPagesLoader(Activity ac, PagesLoaderCallback cb, int parentId) {
    	super(ac, cb, R.layout.pages_grid_item, parentId);
    }
    
    @Override protected AbsListView onCreateView(ViewGroup parent) {
    	return (GridView) activity.getLayoutInflater().inflate(R.layout.pages_grid, parent, false);
    }
}
