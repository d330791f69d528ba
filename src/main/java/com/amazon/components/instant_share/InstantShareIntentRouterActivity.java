package com.amazon.components.instant_share;

import android.app.Activity;
import android.os.Bundle;

/**
 * Written from its callers: takes an instant-share request (the sending device's address, port and
 * name, as extras), starts this device's side of the exchange with that device, then closes.
 */
public class InstantShareIntentRouterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clientAddress = getIntent().getStringExtra("clientAddress");
        int clientPort = getIntent().getIntExtra("clientPort", -1);
        if (clientAddress != null && clientPort > 0) {
            new Thread(new InstantShareServer(getApplicationContext(), clientAddress, clientPort,
                    getIntent().getStringExtra("deviceName")), "InstantShareServer").start();
        }
        finish();
    }
}
