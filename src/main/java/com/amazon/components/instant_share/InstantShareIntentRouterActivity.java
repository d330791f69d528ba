package com.amazon.components.instant_share;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;

/**
 * Written from its callers: takes an instant-share pairing request (the sending device's address, port
 * and name, as extras) and keeps it as the paired client, then closes.
 */
public class InstantShareIntentRouterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clientAddress = getIntent().getStringExtra("clientAddress");
        int clientPort = getIntent().getIntExtra("clientPort", -1);
        if (clientAddress != null && clientPort > 0) {
            KeyValueStoreManager$LazyHolder.INSTANCE.writeString(
                    "instant_share_paired_client", clientAddress + ":" + clientPort);
            KeyValueStoreManager$LazyHolder.INSTANCE.writeString(
                    "instant_share_paired_client_name", getIntent().getStringExtra("deviceName"));
        }
        finish();
    }
}
