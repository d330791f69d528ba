package com.amazon.slate.metrics;

public class DumpHistogramsReceiver extends android.content.BroadcastReceiver {
    @Override
    public void onReceive(android.content.Context a0, android.content.Intent a1) {}
}
