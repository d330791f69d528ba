// Stand-in for the device's select-and-copy gesture SDK (com.amazon.sipflow): the app's handler of one
// gesture session on a view.
package com.amazon.sipflow;

import android.view.View;

public interface SipFlowHandler {
    void onSipFlow(View view, float x, float y, int sessionId);

    void cancelSipFlow(View view, int sessionId);

    void onAnimationComplete(View view, int sessionId);
}
