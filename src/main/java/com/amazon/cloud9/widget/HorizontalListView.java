/*
 * A horizontal scroller that places every adapter item as a child of one inner LinearLayout,
 * without recycling offscreen views, and tells each child through display hints whether it is on
 * screen. fillList rebuilds the children when the adapter is set or its data changes, and keeps
 * the view at a position if getView returns it. hintChildDisplay then marks the first visible run,
 * widened by one child on each side, VISIBLE and the rest INVISIBLE. It tracks each child's state
 * in childVisibility so hints are sent only on change. Both run inside an optional image cache
 * transaction. Clicks are forwarded with position and id -1, and an empty view can replace the
 * list when the adapter has no items.
 */
package com.amazon.cloud9.widget;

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
import com.amazon.sics.ISicsCache;
import com.amazon.sics.SicsException;
import com.google.common.annotations.VisibleForTesting;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

public class HorizontalListView extends HorizontalScrollView {
    /**
     * A shared scratch Rect: isChildVisible uses only the boolean result, so its contents are
     * never read.
     */
    private static final Rect childLocalVisibleRect = new Rect();
    private final LinearLayout childContainer;
    private ListAdapter adapter;
    private View emptyView;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    private AdapterView.AdapterContextMenuInfo contextMenuInfo;
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The parent is null and the position and id are -1, so listeners must identify
                // the item from the clicked view itself.
                onItemClickListener.onItemClick(null, v, -1, -1);
            }
        }
    };
    private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            boolean handled;
            if (onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(null, v, -1, -1)) {
                handled = true;
            } else {
                // If no long-click listener is set or it declines, a context menu is shown for the
                // view, and getContextMenuInfo returns this info to it.
                contextMenuInfo = new AdapterView.AdapterContextMenuInfo(v, -1, -1);
                handled = showContextMenu();
            }
            return handled;
        }
    };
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
    private boolean[] childVisibility;
    @Nullable
    private ISicsCache imageCache;

    public HorizontalListView(Context context, final AttributeSet attrs) {
        super(context, attrs);

        childContainer = new LinearLayout(context);
        childContainer.setLayoutParams(Layouts.MINIMIZE);
        addView(childContainer);

        // Styleable indices are read by position and passed as left 0, top 2, right 1, bottom 3; a
        // missing attribute gives 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
        try {
            setInnerPadding(
                    a.getDimensionPixelOffset(0, 0),
                    a.getDimensionPixelOffset(2, 0),
                    a.getDimensionPixelOffset(1, 0),
                    a.getDimensionPixelOffset(3, 0)
            );
        } finally {
            a.recycle();
        }
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void setImageCache(@CheckForNull ISicsCache imageCache) {
        // Only a non-null cache blocks a second call, so a null cache can later be replaced.
        if (this.imageCache != null) {
            throw new IllegalStateException("Cannot call setSicsCache multiple times.");
        }
        this.imageCache = imageCache;
    }

    @Override
    @VisibleForTesting
    public void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);
        hintChildDisplay();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        hintChildDisplay();
    }

    private void hintChildDisplay() {
        int visibleStart = 0;
        // just get the first visible, and the subsequent visible
        int numChildren = childContainer.getChildCount();
        int visibleEnd = 0;
        try {
            // Example: with 6 children where 2, 3 and 4 are on screen, start becomes 2 and the
            // inner loop stretches end to 5. Widening then gives 1 to 6, so children 1 to 5 are
            // hinted visible and child 0 hidden. Only the first run of visible children counts.
            for (int i = 0; i < numChildren; i++) {
                if (isChildVisible(i)) {
                    visibleStart = i;
                    visibleEnd = visibleStart + 1;
                    for (int j = visibleEnd; j < numChildren; j++) {
                        if (isChildVisible(j)) {
                            visibleEnd = j + 1;
                        } else {
                            break;
                        }
                    }
                    break;
                }
            }

            // visibleEnd stays 0 when no child is visible, and then every child is hinted hidden.
            if (visibleEnd != 0) {
                // +/-1 of the visible items
                visibleStart = Math.max(0, visibleStart - 1);
                visibleEnd = Math.min(numChildren, visibleEnd + 1);
            }

            if (imageCache != null) {
                imageCache.startTransaction("hintChildDisplay");
            }
            int i = 0;
            for (; i < visibleStart; i++) {
                hintChildDisplay(i, false);
            }
            for (; i < visibleEnd; i++) {
                hintChildDisplay(i, true);
            }
            for (; i < numChildren; i++) {
                hintChildDisplay(i, false);
            }
            if (imageCache != null) {
                imageCache.commitTransaction();
            }
        } catch (SicsException e) {
            // A cache failure here is treated as a programming error and rethrown unchecked.
            throw new AssertionError(e);
        }
    }

    @Override
    public void dispatchDisplayHint(int hint) {
        // Instead of passing the hint unchanged to every child, a visible hint recomputes
        // visibility child by child.
        if (hint == VISIBLE) {
            // if we are visible only process visible children
            hintChildDisplay();
        } else {
            // if we are not visible, hide all children
            int numChildren = childContainer.getChildCount();
            for (int i = 0; i < numChildren; i++) {
                hintChildDisplay(i, false);
            }
        }
    }

    private boolean isChildVisible(int i) {
        View child = childContainer.getChildAt(i);
        // getLocalVisibleRect returns false when no part of the child is on screen.
        return child.getLocalVisibleRect(childLocalVisibleRect);
    }

    private boolean hintChildDisplay(int i, boolean visible) {
        boolean changed = false;
        // Indexed by child position; fillList sizes the array to the adapter count, which equals
        // the child count once it has run.
        if (childVisibility[i] != visible) {
            View child = childContainer.getChildAt(i);
            child.dispatchDisplayHint(visible ? VISIBLE : INVISIBLE);
            childVisibility[i] = visible;
            changed = true;
        }
        return changed;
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
        // The adapter must not be null, because it is registered at once and then read by
        // fillList.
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
            // A null adapter counts as empty. The list and the empty view swap visibility; with no
            // empty view the list always stays visible.
            boolean isEmpty = adapter == null || adapter.isEmpty();

            if (isEmpty) {
                emptyView.setVisibility(VISIBLE);
                setVisibility(GONE);
            } else {
                emptyView.setVisibility(GONE);
                setVisibility(VISIBLE);
            }
        } else {
            setVisibility(VISIBLE);
        }
    }

    private void fillList() {
        try {
            // if we have showImage in our data set
            // we issue a start add end transaction to prevent
            // the cache from trying to remove items while all the showImage calls are
            // processed, only when we end the transaction will the cache proceed to
            // remove items
            if (imageCache != null && imageCache.isReady()) {
                imageCache.startTransaction("fillList");
            }

            int count = adapter.getCount();

            // if our count is smaller than what is in our childContainer, then
            // attempt to prune old children
            int numChildren = childContainer.getChildCount();
            // Example: with count 3 and 5 existing children, children 3 and 4 are hinted hidden
            // and then removed in one call.
            if (numChildren > count) {
                for (int i = count; i < numChildren; i++) {
                    View childView = childContainer.getChildAt(i);
                    childView.dispatchDisplayHint(INVISIBLE);
                }
                childContainer.removeViews(count, numChildren - count);
            }

            // reset the visibility state for the adapter's items
            childVisibility = new boolean[count];

            for (int i = 0; i < count; i++) {
                View recycledView = childContainer.getChildAt(i);
                View view = adapter.getView(i, recycledView, childContainer);
                // If the adapter returns the view it was given, that view stays in place with its
                // listeners. Otherwise the new view gets the click listeners, and any old view is
                // hinted hidden and replaced at the same index.
                if (recycledView != view) {
                    // wire up the on click listener
                    view.setOnClickListener(onClickListener);
                    view.setOnLongClickListener(onLongClickListener);

                    // update the childContainer
                    if (recycledView != null) {
                        recycledView.dispatchDisplayHint(INVISIBLE);
                        childContainer.removeViewAt(i);
                    }
                    childContainer.addView(view, i);
                }
            }
            // Visibility is recomputed for the new children before the cache transaction is
            // committed.
            hintChildDisplay();

            // if we have showImage in our data set - we commit here
            // so the cache can prune unreferenced items
            if (imageCache != null && imageCache.isReady()) {
                imageCache.commitTransaction();
            }
        } catch (SicsException e) {
            throw new AssertionError(e);
        }
    }
}
