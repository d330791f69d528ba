/*
 * Sends a view-focused accessibility event from the button's vertical slider, so a screen reader
 * lands on it after the popup opens.
 */
package amazon.fluid.widget;

import android.view.accessibility.AccessibilityEvent;

public final class FocusSeekBarRunnable implements Runnable {
    
    public final VolumeButton mButton;

    public FocusSeekBarRunnable(VolumeButton volumebutton) {
        super();
        mButton = volumebutton;
    }

    @Override
    public final void run() {
        mButton.mVerticalSeek.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
