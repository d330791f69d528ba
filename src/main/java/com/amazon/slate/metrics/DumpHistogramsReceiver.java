// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.metrics;

public class DumpHistogramsReceiver extends android.content.BroadcastReceiver {
    @Override
    public void onReceive(android.content.Context a0, android.content.Intent a1) {}
}
