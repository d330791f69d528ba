// Stand-in for the device's select-and-copy gesture SDK (com.amazon.sipflow): what one gesture copied.
package com.amazon.sipflow;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class SipFlowResult {
    public final boolean isSuccess;
    public final Rect zone;
    public final Bitmap snippet;

    public SipFlowResult(boolean isSuccess, Rect zone, Bitmap snippet) {
        this.isSuccess = isSuccess;
        this.zone = zone;
        this.snippet = snippet;
    }
}
