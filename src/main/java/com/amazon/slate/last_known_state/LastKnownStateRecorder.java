package com.amazon.slate.last_known_state;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;

import org.chromium.chrome.browser.app.ChromeActivity;

/** Records the browser's last known state when its start-up is done: when, and how many tabs it had. */
public class LastKnownStateRecorder {
    public LastKnownStateRecorder(ChromeActivity activity) {
        KeyValueStoreManager$LazyHolder.INSTANCE.writeLong(System.currentTimeMillis(), "lastKnownStateRecorded");
        if (activity.getTabModelSelector() != null) {
            KeyValueStoreManager$LazyHolder.INSTANCE.writeInt(
                    activity.getTabModelSelector().getTotalTabCount(), "lastKnownStateTabCount");
        }
    }
}
