/*
 * Extends the selection handle controller with a floating Select all, Copy, Cut and Paste menu,
 * and hides the handles while content scrolls. Subclasses supply the editing actions and selection
 * queries through the abstract methods. hideWhileScrolling hides the handles and menu and posts a
 * runnable that shows both handles and the menu again after a delay. Each new scroll cancels and
 * reposts that runnable, and hide cancels it outright. The inner menu picks a layout from whether
 * the selection is editable and whether the clipboard holds a clip. It places itself relative to
 * the handles and runs the chosen action on click.
 */
package org.chromium.content.browser.input;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.common.annotations.VisibleForTesting;

import org.chromium.content.R;
import org.chromium.content.browser.PositionObserver;

/**
 * Selection handle controller that also displays a Copy-Paste-Cut popup.
 */
public abstract class AmazonSelectionHandleController extends SelectionHandleController {
    /**
     * Wait after the last scroll-triggered hide before the handles and menu reappear; each call to
     * hideWhileScrolling restarts it.
     */
    private static final int SHOW_HANDLES_DELAY_MS = 500;
    private Context mContext;

    private CopyPopupMenu mCopyPopupWindow;

    /**
     * Created on first use in delayShowHandles, so it binds to the looper of the thread that first
     * schedules a delayed show.
     */
    private Handler mDelayShowHandler = null;
    /**
     * Non-null only while a delayed show is pending; cancelDelayShowHandles relies on this to know
     * whether a callback must be removed.
     */
    private DelayShowHandlesRunnable mDelayShowHandlesRunnable = null;

    /**
    * Is for qa automation to help offset with
    * mStartHandle.getAdjustedPositionX() and
    * mStartHandle.getAdjustedPositionY().
    */
    @VisibleForTesting
    public static int POS_X = 0;
    @VisibleForTesting
    public static int POS_Y = 0;

    /**
     * @param scrollablePositionObserver the observer to be notified upon position change.
     */
    public AmazonSelectionHandleController(View parent, PositionObserver scrollablePositionObserver) {
        super(parent, scrollablePositionObserver);
        mContext = parent.getContext();
    }

    @Override
    public void hide() {
        super.hide();

        // Without this cancel, a pending delayed show would bring the handles and menu back after
        // this hide.
        cancelDelayShowHandles();
        hideCopyPopupWindow();
    }

    /**
     * True when the system clipboard holds a primary clip of any type; it picks the layout with
     * Paste and guards the paste action.
     */
    boolean canPaste() {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasPrimaryClip();
    }

    @Override
    protected void showHandlesIfNeeded() {
        if (!mIsShowing) {
            // The flag is set before hideWhileScrolling so that its showing branch runs. That
            // branch hides handles and menu and schedules the delayed show, which later shows them
            // together.
            mIsShowing = true;

            hideWhileScrolling();
            setHandleVisibility(View.VISIBLE);
        }
    }

    /**
     * Editing actions and queries provided by subclasses; the menu calls them from onClick,
     * computeViewIndex and positionAtCursor.
     */
    protected abstract boolean selectAll();
    protected abstract boolean copy();
    protected abstract boolean cut();
    protected abstract boolean paste();
    protected abstract String getSelectedText();
    protected abstract void setCursorPosition(int x,int y);
    protected abstract void dismissSelection(boolean dontCaretMode);
    protected abstract boolean isSelectionEditable();
    protected abstract int getLineHeight();

    /**
     * show the copy popup menu
     */
    public void showCopyPopupWindow() {
        // The menu is built once and reused; its content views are inflated lazily per layout.
        if(mCopyPopupWindow == null) {
            mCopyPopupWindow = new CopyPopupMenu();
        }

        mCopyPopupWindow.show();
    }

    /**
     * Hide the copy popup menu
     */
    public void hideCopyPopupWindow() {
        if(mCopyPopupWindow != null) {
            mCopyPopupWindow.hide();
        }
    }

    public boolean isCopyPopupWindowShowing() {
        boolean bCopyPopupShowing = false;
        if ((mCopyPopupWindow != null)) {
            bCopyPopupShowing = mCopyPopupWindow.isShowing();
        }
        return bCopyPopupShowing;
    }

    /**
     * Runs from the delayed runnable; if either handle is missing it does nothing and leaves
     * mIsShowing unchanged.
     */
    private void showHandles() {
        if(mStartHandle != null && mEndHandle != null) {
            mStartHandle.show();
            mEndHandle.show();
            showCopyPopupWindow();
            mIsShowing = true;
        }
    }

    private void delayShowHandles() {
        if(mDelayShowHandler == null) {
            mDelayShowHandler = new Handler();
        }

        // Removes any earlier pending show, so at most one runnable is queued and the delay
        // restarts from this call.
        cancelDelayShowHandles();

        mDelayShowHandlesRunnable = new DelayShowHandlesRunnable();
        mDelayShowHandler.postDelayed(mDelayShowHandlesRunnable, SHOW_HANDLES_DELAY_MS);
    }

    private void cancelDelayShowHandles() {
        if(mDelayShowHandlesRunnable != null) {
            // A runnable only exists after delayShowHandles has created the handler, so
            // mDelayShowHandler is non-null here.
            mDelayShowHandler.removeCallbacks(mDelayShowHandlesRunnable);
            mDelayShowHandlesRunnable = null;
        }
    }

    public void hideWhileScrolling() {
        cancelDelayShowHandles();

        // mIsShowing stays true while the handles are temporarily hidden, so repeated scroll calls
        // keep pushing the reappearance back.
        if(mIsShowing) {
            if(mStartHandle != null) {
                mStartHandle.hide();
            }
            if(mEndHandle != null) {
                mEndHandle.hide();
            }
            hideCopyPopupWindow();

            delayShowHandles();
        }
    }

    private class DelayShowHandlesRunnable implements Runnable {

        @Override
        public void run() {
            showHandles();
        }
    }

    /**
     * Copy views container and implements Copy-Paste-Cut Popup
     */
    private class CopyPopupMenu implements View.OnClickListener {
        /**
         * Single popup window whose content view is swapped between the cached layouts.
         */
        private final PopupWindow mContainer;
        /**
         * Cache of inflated views, indexed like the layout list; entries stay null until first
         * needed.
         */
        private View[] mCopyViews;
        private int[] mCopyViewLayouts;

        private int mPositionX, mPositionY;

        /**
         * Create a new CopyPopupMenu
         */
        public CopyPopupMenu() {
            mContainer = new PopupWindow(mContext, null,
                    android.R.attr.textSelectHandleWindowStyle);

            mContainer.setSplitTouchEnabled(true);
            mContainer.setClippingEnabled(false);
            mContainer.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mContainer.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // Index order matters: computeViewIndex returns 1 for select all and copy, 2 when cut
            // is added and 3 when paste is added too.
            final int[] COPY_LAYOUTS = new int[] { R.layout.text_edit_paste_popup,
                    R.layout.text_edit_select_all_copy_popup,
                    R.layout.text_edit_select_all_copy_cut_popup,
                    R.layout.text_edit_select_all_copy_cut_paste_popup };

            mCopyViews = new View[COPY_LAYOUTS.length];
            mCopyViewLayouts = new int[COPY_LAYOUTS.length];
            for (int i = 0; i < COPY_LAYOUTS.length; i++) {
                mCopyViewLayouts[i] = COPY_LAYOUTS[i];
            }
        }

        private int computeViewIndex(boolean init) {
            // Starts at 1, so a non-editable selection gets select all and copy. An editable one
            // moves to 2, or to 3 when the clipboard has a clip; for example, an editable field
            // with an empty clipboard gets the select all, copy and cut layout.
            int viewIndex = 1;

            if(isSelectionEditable()) {
                viewIndex++; // Cut

                if(canPaste()) {
                    viewIndex++; // Paste
                }
            }

            return viewIndex;
        }

        private void updateContent(boolean init) {
            int viewIndex = computeViewIndex(init);

            View view = mCopyViews[viewIndex];
            // Each layout is inflated and wired at most once; later calls reuse the cached view.
            if (view == null) {
                int layout = mCopyViewLayouts[viewIndex];
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    view = inflater.inflate(layout, null);
                }
                if (view == null) {
                    throw new IllegalArgumentException("Unable to inflate TextEdit Copy window");
                }

                // An unspecified spec gives the view its natural size, which positionAtCursor
                // reads through the measured width and height before the window is shown.
                int size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                view.measure(size, size);

                // A layout may lack some buttons, so each lookup is null-checked; every button
                // present routes clicks to onClick.
                TextView selectAll = (TextView) view.findViewById(R.id.text_edit_select_all);
                if (selectAll != null) {
                    selectAll.setOnClickListener(this);
                }

                TextView copy = (TextView) view.findViewById(R.id.text_edit_copy);
                if (copy != null) {
                    copy.setOnClickListener(this);
                }

                TextView cut = (TextView) view.findViewById(R.id.text_edit_cut);
                if (cut != null) {
                    cut.setOnClickListener(this);
                }

                TextView paste = (TextView) view.findViewById(R.id.text_edit_paste);
                if (paste != null) {
                    paste.setOnClickListener(this);
                }

                mCopyViews[viewIndex] = view;
            }

            mContainer.setContentView(view);
        }

        private void show() {
            mContainer.setAnimationStyle(android.R.attr.textSelectHandleWindowStyle);
            // Content must be set and measured before positionAtCursor, which reads the content
            // view's measured size.
            updateContent(true);
            positionAtCursor();
        }

        private void hide() {
            mContainer.setAnimationStyle(android.R.attr.animation);
            mContainer.dismiss();
        }

        /**
         * Dismisses the selection and hides the popup toolbar as well.
         */
        private void dismissSelectionAndHide(boolean dontCaretMode) {
            // The selection is dismissed only while the menu is showing; the window is dismissed
            // either way.
            if (isShowing()) dismissSelection(dontCaretMode);
            hide();
        }

        private boolean isShowing() {
            return mContainer.isShowing();
        }

        @Override
        public void onClick(View v) {
            int viewID = v.getId();

            if (viewID == R.id.text_edit_select_all) {
                // The menu is then hidden and shown again, so its layout and position are
                // recomputed for the new selection.
                selectAll();
                hide();
                showCopyPopupWindow();
            } else if (viewID == R.id.text_edit_copy) {
                copy();
                dismissSelectionAndHide(false);
            } else if (viewID == R.id.text_edit_cut) {
                // Cut and paste pass true to dismissSelection, while copy and unknown views pass
                // false.
                cut();
                dismissSelectionAndHide(true);
            } else if (viewID == R.id.text_edit_paste) {
                // The clipboard is checked again because it can have been cleared since the menu
                // was shown; the selection and menu are dismissed either way.
                if(canPaste()) {
                    paste();
                }
                dismissSelectionAndHide(true);
            } else {
                dismissSelectionAndHide(false);
            }
        }

        private void positionAtCursor() {
            int windowSize = mParent.getMeasuredWidth();
            int windowHeight = mParent.getMeasuredHeight();

            // Compute popup size
            View poupView = mContainer.getContentView();
            int width = poupView.getMeasuredWidth();
            int height = poupView.getMeasuredHeight();
            int lineHeight = getLineHeight();

            // Position the pop up centered above the selection
            mPositionX = (int) (mStartHandle.getAdjustedPositionX() +
                                (mEndHandle.getAdjustedPositionX() - mStartHandle.getAdjustedPositionX())/2.0f -
                                width/2.0f);
            int posY = Math.min(mStartHandle.getAdjustedPositionY(), mEndHandle.getAdjustedPositionY());
            mPositionY = posY - height - lineHeight;

            int[] coords = new int[2];
            // The parent's offset in its window is added at the end, because showAtLocation takes
            // window coordinates while the positions here are relative to the parent.
            mParent.getLocationInWindow(coords);

            if(mPositionY < 0) { // Not enough space show the pop up bellow the selection
                updateContent(false);

                final Drawable selectHandleCenter = mStartHandle.getDrawable();
                final int handleWidth = selectHandleCenter.getIntrinsicWidth();
                final int handleHeight = selectHandleCenter.getIntrinsicHeight();

                HandleView topHandle = null;

                // A handle counts as on another line only when it is more than one handle height
                // lower, and that lower handle becomes topHandle. For example, start Y 100, end Y
                // 180 and handle height 40 pick the end handle.
                if((mStartHandle.getAdjustedPositionY() + handleHeight) < mEndHandle.getAdjustedPositionY()) {
                    topHandle = mEndHandle;
                } else if((mEndHandle.getAdjustedPositionY() + handleHeight) < mStartHandle.getAdjustedPositionY()) {
                    topHandle = mStartHandle;
                }

                if(topHandle == null) {
                    // Both handles on about the same line
                    int leftX = Math.min(windowSize, mEndHandle.getPositionX());

                    // First choice ends the popup at the end handle's X if that clears the start
                    // handle. Next it goes right of the end handle if it fits the width, otherwise
                    // left of the start handle.
                    if((leftX - width) > (mStartHandle.getPositionX() + handleWidth)) {
                        mPositionX = leftX - width;
                    } else if( (mEndHandle.getPositionX() + handleWidth + width) < windowSize) {
                        mPositionX = mEndHandle.getPositionX() + handleWidth;
                    } else {
                        mPositionX = mStartHandle.getPositionX() - width;
                    }

                    // The handle with the larger adjusted Y sets the vertical position.
                    topHandle = mEndHandle;
                    if(mStartHandle.getAdjustedPositionY() > mEndHandle.getAdjustedPositionY()) {
                        topHandle = mStartHandle;
                    }
                } else {
                    // Handles on different lines: place next to the lower one
                    int w = windowSize;
                    // Goes right of the handle when the popup fits before the right edge,
                    // otherwise to its left.
                    if( (topHandle.getPositionX() + handleWidth + width) < w) {
                        mPositionX =  topHandle.getPositionX() + handleWidth;
                    } else {
                        w = Math.min(w, topHandle.getPositionX());
                        mPositionX = topHandle.getPositionX() - width;
                    }
                }

                // Places the popup a quarter handle height below the handle's adjusted Y; with
                // integer arithmetic, a 40 pixel handle adds 10.
                mPositionY = (int) (topHandle.getAdjustedPositionY() + selectHandleCenter.getIntrinsicHeight() * 1/4);
            }

            // Clamps X into 0 to windowSize minus width: with windowSize 720 and width 120, X 650
            // becomes 600 and -30 becomes 0.
            mPositionX = Math.max(0, mPositionX);
            mPositionX = Math.min(windowSize -width, mPositionX);

            // Fires when the popup would run past the parent's bottom, for example height 50 in an
            // 800 high parent with Y 760, since 750 is less than 760.
            if (windowHeight - height < mPositionY) {
                // No room below either: show the copy menu centered at the top
                mPositionX = ((windowSize - width)/2);
                mPositionY =  10;
            }

            if(mPositionY < 0) {
                // Do not show off screen
                mPositionY = 10;
            }

            coords[0] += mPositionX;
            coords[1] += mPositionY;

            // Gravity 0 makes the coordinates plain window offsets; POS_X and POS_Y then record
            // the window position of the latest showing.
            mContainer.showAtLocation(mParent, 0, coords[0], coords[1]);
            POS_X = coords[0];
            POS_Y = coords[1];
        }
    }
}
