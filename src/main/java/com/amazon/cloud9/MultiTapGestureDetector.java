/*
 * Recognises a tap made by several fingers at once from a view's raw touch stream. A gesture
 * starts on the first finger down and counts each further finger down, storing its starting
 * coordinates by pointer id. Each move or lift must keep every finger within the squared touch
 * slop of its start. The gesture is dropped if a finger lands after any finger has lifted, or if
 * the time allowed is used up. On the final lift, the count, the start and end coordinates and the
 * first down time go to the listener, whose answer becomes the touch result.
 */
package com.amazon.cloud9;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Detects multiple simultaneous finger taps.
 *
 * Analogous to {@link android.view.GestureDetector}. Currently, only supports
 * detection of multiple pointers touching the screen at the same time.
 */
public class MultiTapGestureDetector implements View.OnTouchListener {

    public interface OnGestureListener {
        /**
         * The two arrays are indexed by pointer id, not pointer index, and are the same instances
         * on every call. Only the first numPointers ids that were used hold coordinates for this
         * gesture; the return value is passed back as the touch result.
         */
        public boolean onMultiTap(int numPointers,
            MotionEvent.PointerCoords[] initialPointers, MotionEvent.PointerCoords[] finalPointers,
            long timeStamp);
    }

    /**
     * The platform tap timeout; the time allowed for a gesture is this value multiplied by the
     * number of fingers counted so far.
     */
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    /**
     * This caps both the coordinate arrays and the finger count; a seventeenth finger down cancels
     * the gesture.
     */
    private static final int MAX_POINTERS = 16;

    /**
     * Set on each ACTION_DOWN and cleared by a rollback or a commit; while it is false, events are
     * ignored until the next ACTION_DOWN.
     */
    private boolean isMultiTapBegun = false;
    private long tapStartTime;
    /**
     * Set once any finger lifts; after that, a further finger down cancels the gesture.
     */
    private boolean isMultiTapUpBegun;
    private int numPointers = 0;
    private MotionEvent.PointerCoords[] initialPointers
        = new MotionEvent.PointerCoords[MAX_POINTERS];
    private MotionEvent.PointerCoords[] finalPointers;
    private final OnGestureListener listener;

    // How far a pointer can move before the multitouch gesture is
    // considered invalid (the finger may have moved for some purpose
    // other than a tap).
    private final int scaledTouchSlopSquared;

    /**
     * The PointerCoords objects are created once here and refilled in place for every gesture, so
     * no coordinates are allocated while touch events are handled.
     */
    public MultiTapGestureDetector(Context context, OnGestureListener listener) {
        for (int i = 0; i < initialPointers.length; i++) {
            initialPointers[i] = new MotionEvent.PointerCoords();
        }
        finalPointers = new MotionEvent.PointerCoords[MAX_POINTERS];
        for (int i = 0; i < finalPointers.length; i++) {
            finalPointers[i] = new MotionEvent.PointerCoords();
        }
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        scaledTouchSlopSquared = touchSlop * touchSlop;
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        // Only care about pointer sources.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_MASK)
            != InputDevice.SOURCE_CLASS_POINTER) {
            // Events from non-pointer sources, such as a trackball, are never handled and do not
            // reset the gesture.
            return handled;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A first finger down always starts over, dropping any gesture in progress; the switch
            // below then counts this same event as the first finger.
            beginMultiTap(event);
        }

        if (!isMultiTapBegun) return handled;

        // The time allowed grows with each finger. With a timeout of T and three fingers counted,
        // any event later than the first down time plus 3T rolls back. The first ACTION_DOWN
        // passes because numPointers is 0 and its event time equals its down time.
        if ((event.getEventTime() - numPointers * TAP_TIMEOUT) > tapStartTime) {
            rollbackMultiTap();
        } else {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // This falls into the slop check on purpose, so a finger that drifted and then
                // lifted still cancels the gesture.
                isMultiTapUpBegun = true;
                // Fall through.
            case MotionEvent.ACTION_MOVE:
                if (!arePointersInSlop(event)) {
                    rollbackMultiTap();
                    return handled;
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (isMultiTapUpBegun) {
                    rollbackMultiTap();
                    return handled;
                }
                // The count is raised before the cap is checked, so the cap applies to the finger
                // that would exceed it.
                numPointers++;
                if (numPointers > MAX_POINTERS) {
                    rollbackMultiTap();
                    return handled;
                }
                // Coordinates are stored by pointer id because indices shift as fingers lift,
                // while ids stay with a finger; isPointerInSlop later matches start and end by the
                // same id.
                int actionIndex = event.getActionIndex();
                int pointerId = event.getPointerId(actionIndex);
                event.getPointerCoords(actionIndex,
                    initialPointers[pointerId]);
                break;
            }
            // Only the last finger's ACTION_UP commits; an ACTION_POINTER_UP for an earlier finger
            // only marks that lifting has begun.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                handled = commitMultiTap();
            }
        }
        return handled;
    }

    private void beginMultiTap(MotionEvent event) {
        isMultiTapBegun = true;
        numPointers = 0;
        isMultiTapUpBegun = false;
        tapStartTime = event.getDownTime();
    }

    private void rollbackMultiTap() {
        isMultiTapBegun = false;
    }

    private boolean commitMultiTap() {
        isMultiTapBegun = false;
        // With no listener, the gesture is consumed internally and reported as not handled.
        return (listener != null) ? listener.onMultiTap(numPointers,
            initialPointers, finalPointers, tapStartTime) : false;
    }

    // This is a helper function. It uses and changes values in finalPointers.
    private boolean arePointersInSlop(MotionEvent event) {
        boolean isActionValid = false;
        int historySize = event.getHistorySize();
        // This local is the event's current pointer count and is separate from the gesture's
        // numPointers field.
        int numPointers = event.getPointerCount();
        assert(numPointers <= MAX_POINTERS);
        // Batched move samples are checked oldest first, so a finger that strayed and came back
        // within one batch still fails.
        for (int h = 0; h < historySize; h++) {
            for (int i = 0; i < numPointers; i++) {
                int id = event.getPointerId(i);
                event.getHistoricalPointerCoords(i, h, finalPointers[id]);

                if (!isPointerInSlop(id)) return isActionValid;
            }
        }
        for (int i = 0; i < numPointers; i++) {
            int id = event.getPointerId(i);
            event.getPointerCoords(i, finalPointers[id]);

            if (!isPointerInSlop(id)) return isActionValid;
        }

        isActionValid = true;
        return isActionValid;
    }

    // This is a helper function. It uses, but does not change, values in
    // finalPointers.
    private boolean isPointerInSlop(int pointerId) {
        assert(pointerId < MAX_POINTERS);
        MotionEvent.PointerCoords start = initialPointers[pointerId];
        MotionEvent.PointerCoords end = finalPointers[pointerId];
        double xDiff = end.x - start.x;
        double yDiff = end.y - start.y;
        // Comparing squared lengths avoids a square root. For example, with a slop of 8 the limit
        // is 64; a move of (6, 6) gives 72, which is outside the slop, while (5, 5) gives 50,
        // which is inside.
        if ((xDiff * xDiff + yDiff * yDiff)
            < scaledTouchSlopSquared) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lets the detector be set directly as a view's touch listener. Every event other than a
     * committed tap returns false, so the view's own touch handling still runs.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return onTouchEvent(event);
    }
}
