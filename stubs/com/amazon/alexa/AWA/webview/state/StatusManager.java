// Stand-in for the assistant web-view SDK's com.amazon.alexa.AWA.webview.state.StatusManager: keeps the last
// status the page reported through the "AWA" interface.
package com.amazon.alexa.AWA.webview.state;

public class StatusManager {
    public String mLastStatus;

    public void onStatusUpdate(String status) {
        mLastStatus = status;
    }
}
