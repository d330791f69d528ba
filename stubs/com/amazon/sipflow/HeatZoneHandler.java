// Stand-in for the device's select-and-copy gesture SDK (com.amazon.sipflow): tells the gesture which
// area under the finger can be copied.
package com.amazon.sipflow;

import android.graphics.Rect;
import android.view.View;

public interface HeatZoneHandler {
    /** The copyable area found under a hover point. */
    class HeatZoneData {
        public Rect heatZone;
    }

    HeatZoneData onHover(View view, float x, float y);
}
