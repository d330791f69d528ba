package com.amazon.cloud9.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A custom {@link ListView} designed for use inside bookshelves.
 * <p>
 * This custom ListView does not intercept touch events from its child views
 * while the motion of the user's finger has been more horizontal than vertical.
 */
public class ShelfListView extends ListView {
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Running total of |dy| - |dx| since ACTION_DOWN; negative means the gesture has been mostly
     * horizontal.
     */
    private double verticalness;
    private int activePointerId;
    private double lastX;
    private double lastY;

    public ShelfListView(final Context context) {
        super(context);
    }

    public ShelfListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // the start of a touch event
                lastX = event.getX();
                lastY = event.getY();
                activePointerId = event.getPointerId(0);
                verticalness = 0.0;
                break;

            case MotionEvent.ACTION_MOVE: // listen for horizontalness
                if (activePointerId != INVALID_POINTER_ID) {
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    // The tracked pointer has left the event, so tracking falls back to the first
                    // pointer.
                    if (pointerIndex == -1) {
                        pointerIndex = 0;
                        activePointerId = event.getPointerId(pointerIndex);
                    }

                    final float xValue = event.getX(pointerIndex);
                    final float yValue = event.getY(pointerIndex);

                    // accumulate how much more vertical than horizontal the motion has been
                    verticalness += (Math.abs(yValue - lastY)) - (Math.abs(xValue - lastX));
                    lastX = xValue;
                    lastY = yValue;

                    // While the total is negative, moves are not intercepted, so children keep
                    // horizontal drags. The list only considers scrolling while the total is zero
                    // or more.
                    if (verticalness < 0) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL: // the touch event ended
            case MotionEvent.ACTION_UP: // disable the pointer ID
                // Moves are ignored after up or cancel until the next ACTION_DOWN resets tracking.
                activePointerId = INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
