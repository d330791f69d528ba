// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.DelegateButtonData (not in this tree): the
// data of a hub pane's button (its text and icon) with what the button does when pressed.
package org.chromium.chrome.browser.hub;

public class DelegateButtonData {
    public java.lang.Object mDelegateButtonData;
    public java.lang.Runnable mOnPressRunnable;

    public DelegateButtonData() {}

    public DelegateButtonData(java.lang.Object a0, java.lang.Runnable a1) {
        mDelegateButtonData = a0;
        mOnPressRunnable = a1;
    }

    /** Presses the button. */
    public void onPress() {
        if (mOnPressRunnable != null) mOnPressRunnable.run();
    }
}
