// Stand-in for the device's select-and-copy gesture SDK (com.amazon.sipflow): the device's gesture
// service is not here, so no view receives gestures and results go nowhere.
package com.amazon.sipflow;

import android.view.View;

public class SipHelper {
    public static void setSippable(View view, SipFlowHandler sipFlowHandler, HeatZoneHandler heatZoneHandler,
            boolean sippable) {}

    public static void sendSipFlowResult(View view, SipFlowResult result, int sessionId) {}
}
