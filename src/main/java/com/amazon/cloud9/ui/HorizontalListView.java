/*
 * A horizontally scrolling list that creates a view for every adapter position as children of one
 * inner LinearLayout. setAdapter and the DataSetObserver rebuild those children through fillList
 * and then toggle the empty view. After each scroll, layout or refill, hintChildDisplay sends
 * VISIBLE or INVISIBLE display hints to the children whose on-screen state changed, tracked in
 * childVisibility. Item clicks and long clicks go to AdapterView listeners with no position or id.
 * A long click the listener does not handle opens the context menu.
 */
package com.amazon.cloud9.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.amazon.cloud9.Layouts;
import com.amazon.cloud9.R;

/**
 * A custom view for horizontal lists.
 */
public class HorizontalListView extends HorizontalScrollView {
    
    private ListAdapter adapter;
    /**
     * The scroll view's only child, holding one view per adapter position, in order.
     */
    private final LinearLayout childContainer;
    private View emptyView;
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The AdapterView argument is null and the position and id are the INVALID values, so
            // a listener can tell the item apart only by the clicked view.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(null, v, AdapterView.INVALID_POSITION, AdapterView.INVALID_ROW_ID);
            }
        }};
        private AdapterView.OnItemClickListener onItemClickListener;
        private AdapterView.OnItemLongClickListener onItemLongClickListener;
        private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                boolean result;
                if (onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(null, v, AdapterView.INVALID_POSITION, AdapterView.INVALID_ROW_ID)) {
                    result = true;
                } else {
                    // Stored before showContextMenu so that getContextMenuInfo, which menu
                    // building reads, returns info for the pressed view.
                    contextMenuInfo = new AdapterView.AdapterContextMenuInfo(v, AdapterView.INVALID_POSITION, AdapterView.INVALID_ROW_ID);
                    result = showContextMenu();
                }
                return result;
            }};
            private AdapterView.AdapterContextMenuInfo contextMenuInfo;
            private final DataSetObserver dataObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    fillList();
                    updateEmptyStatus();
                }

                @Override
                public void onInvalidated() {
                    fillList();
                    updateEmptyStatus();
                }
            };
            /**
             * The last display hint sent for each child index. fillList sizes it to the adapter
             * count and resets it to all false.
             */
            private boolean[] childVisibility;

            /**
             * A single Rect shared by all instances, overwritten on each visibility check.
             */
            private static final Rect childLocalVisibleRect = new Rect();
            
            public HorizontalListView(Context context, AttributeSet attrs) {
                super(context, attrs);

                childContainer = new LinearLayout(context);
                childContainer.setLayoutParams(Layouts.MINIMIZE);
                addView(childContainer);

                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
                try {
                    // Styleable index 0 sets left, 2 sets top, 1 sets right and 3 sets bottom,
                    // each defaulting to 0 pixels.
                    setInnerPadding(
                            a.getDimensionPixelOffset(0, 0),
                            a.getDimensionPixelOffset(2, 0),
                            a.getDimensionPixelOffset(1, 0),
                            a.getDimensionPixelOffset(3, 0));
                }
                finally {
                    a.recycle();
                }
            }

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                hintChildDisplay();
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                hintChildDisplay();
            }

            /**
             * Walks the children left to right and hints only those whose visibility differs from
             * the last hint sent. It stops at the first unchanged child after the visible run
             * ends. Example: five children, with 1 and 2 on screen and nothing changed. Child 0
             * comes before any visible child. Children 1 and 2 set the first flag. Child 3 is off
             * screen, so it sets the last flag, and since it is unchanged it ends the loop. Child
             * 4 is never checked.
             */
            private void hintChildDisplay() {
                int numChildren = childContainer.getChildCount();
                boolean foundFirstVisibleChild = false;
                boolean foundLastVisibleChild = false;
                for (int i = 0; i < numChildren; i++) {
                    View childView = childContainer.getChildAt(i);
                    boolean childIsVisible = childView.getLocalVisibleRect(childLocalVisibleRect);
                    if (!foundFirstVisibleChild) {
                        foundFirstVisibleChild = childIsVisible;
                    } else if (!childIsVisible) {
                        foundLastVisibleChild = true;
                    } else {
                        // We can be potentially in the middle of the List, so make sure to
                        // reset this if we find a visible child.
                        foundLastVisibleChild = false;
                    }

                    if (childVisibility[i] != childIsVisible) {
                        childView.dispatchDisplayHint(childIsVisible ? View.VISIBLE : View.INVISIBLE);
                        childVisibility[i] = childIsVisible;
                    } else {
                        // The visibility didn't change and we've passed the visible children,
                        // so further child checking is assumed to be a no-op.
                        if (foundLastVisibleChild) {
                            break;
                        }
                    }
                }
            }

            public void setInnerPadding(int left, int top, int right, int bottom) {
                childContainer.setPadding(left, top, right, bottom);
            }

            public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
                this.onItemClickListener = onItemClickListener;
            }

            public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
                this.onItemLongClickListener = onItemLongClickListener;
            }

            @Override
            protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
                return contextMenuInfo;
            }

            public ListAdapter getAdapter() {
                return adapter;
            }

            public void setAdapter(ListAdapter adapter) {
                if (this.adapter != null) {
                    this.adapter.unregisterDataSetObserver(dataObserver);
                }
                this.adapter = adapter;
                this.adapter.registerDataSetObserver(dataObserver);

                fillList();
                updateEmptyStatus();
            }

            public void setEmptyView(View emptyView) {
                this.emptyView = emptyView;
                updateEmptyStatus();
            }

            private void updateEmptyStatus() {
                if (emptyView != null) {
                    // A missing adapter counts as empty.
                    boolean empty = adapter == null || adapter.isEmpty();
                    if (empty) {
                        emptyView.setVisibility(View.VISIBLE);
                        // While empty, this view is GONE so only the empty view takes space. With
                        // no empty view set, this view always stays VISIBLE.
                        setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        setVisibility(View.VISIBLE);
                    }
                } else {
                    setVisibility(View.VISIBLE);
                }
            }

            /**
             * Reuses the existing children as convertViews. Children past the new count are
             * removed first, then the adapter is asked for a view at each position. A returned
             * view that is the same as the old one is kept as is. A new view gets the click
             * listeners and takes that index. Example: with 5 children, a count of 3 removes
             * children 3 and 4, while a count of 7 passes null at positions 5 and 6, whose views
             * are appended.
             */
            private void fillList() {
                int count = adapter.getCount();
                int viewCount = childContainer.getChildCount();

                if (viewCount > count) {
                    childContainer.removeViews(count, viewCount - count);
                }

                // Every entry starts false, so the hintChildDisplay call at the end sends VISIBLE
                // to each child found on screen.
                childVisibility = new boolean[count];

                for (int i = 0; i < count; i++) {
                    View convertView = childContainer.getChildAt(i);
                    View view = adapter.getView(i, convertView, childContainer);
                    if (convertView != view) {
                        view.setOnClickListener(onClickListener);
                        view.setOnLongClickListener(onLongClickListener);
                        if (convertView != null) {
                            childContainer.removeViewAt(i);
                        }
                        childContainer.addView(view, i);
                    }
                }

                hintChildDisplay();
            }
        }
