/*
 * Reports to one RectProvider observer where a view's top sits in its window, as a rect with no
 * width or height at x 0. startObserving registers attach, global-layout and pre-draw listeners.
 * Each pre-draw refreshes the cached window coordinates and notifies the observer only when they
 * moved. A hidden or detached view triggers notifyRectHidden instead. stopObserving removes the
 * listeners and drops the observer.
 */
package com.amazon.slate.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import org.chromium.ui.widget.RectProvider;
import org.chromium.ui.widget.RectProvider$Observer;

public final class LeftEdgeViewRectProvider extends RectProvider
        implements ViewTreeObserver.OnGlobalLayoutListener,
                View.OnAttachStateChangeListener,
                ViewTreeObserver.OnPreDrawListener {
    public final int[] mCachedWindowCoordinates = new int[2];
    public final View mView;
    public ViewTreeObserver mViewTreeObserver;

    public LeftEdgeViewRectProvider(View view) {
        this.mView = view;
        // These -1 values can never equal the clamped coordinates, so the first refresh always
        // writes the rect.
        mCachedWindowCoordinates[0] = -1;
        mCachedWindowCoordinates[1] = -1;
    }

    @Override
    public final void onGlobalLayout() {
        if (!mView.isShown()) {
            notifyRectHidden();
        }
    }

    @Override
    public final boolean onPreDraw() {
        if (!mView.isShown()) {
            notifyRectHidden();
        } else {
            refreshRectBounds();
        }
        // Returning true lets the draw pass go ahead.
        return true;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        notifyRectHidden();
    }

    public final void refreshRectBounds() {
        View view = mView;
        int[] cachedWindowCoordinates = mCachedWindowCoordinates;
        int cachedPositionX = cachedWindowCoordinates[0];
        int cachedPositionY = cachedWindowCoordinates[1];
        view.getLocationInWindow(cachedWindowCoordinates);
        // Negative window coordinates are clamped to 0; a view scrolled to y -20 reports y 0.
        cachedWindowCoordinates[0] = Math.max(cachedWindowCoordinates[0], 0);
        cachedWindowCoordinates[1] = Math.max(cachedWindowCoordinates[1], 0);
        if (cachedWindowCoordinates[0] != cachedPositionX || cachedWindowCoordinates[1] != cachedPositionY) {
            // Only y is kept and left and right are 0; a view at window position (150, 300) yields
            // the rect (0, 300, 0, 300).
            int y = cachedWindowCoordinates[1];
            Rect rect = this.mRect;
            rect.left = 0;
            rect.top = y;
            rect.right = 0;
            rect.bottom = y;
            if (this.mObserver != null) {
                this.mObserver.onRectChanged();
            }
        }
    }

    @Override
    public final void startObserving(RectProvider$Observer observer) {
        View view = mView;
        view.addOnAttachStateChangeListener(this);
        mViewTreeObserver = view.getViewTreeObserver();
        mViewTreeObserver.addOnGlobalLayoutListener(this);
        mViewTreeObserver.addOnPreDrawListener(this);
        // The refresh runs before mObserver is assigned, so the first rect is stored without a
        // callback to the new observer.
        refreshRectBounds();
        mObserver = observer;
    }

    @Override
    public final void stopObserving() {
        mView.removeOnAttachStateChangeListener(this);
        ViewTreeObserver viewTreeObserver = mViewTreeObserver;
        // Listener removal on a tree observer that is no longer alive throws, hence the isAlive
        // check.
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            mViewTreeObserver.removeOnGlobalLayoutListener(this);
            mViewTreeObserver.removeOnPreDrawListener(this);
        }
        mViewTreeObserver = null;
        mObserver = null;
    }
}
