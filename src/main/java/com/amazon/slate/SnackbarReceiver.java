// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate;

public class SnackbarReceiver {
    public void unregisterReceiver(com.amazon.slate.SlateActivity a0) {}
    public void registerReceiver(com.amazon.slate.SlateActivity a0) {}
    public static void sendBroadcast(java.lang.Object a0, java.lang.Object a1) {}
    public SnackbarReceiver() {}
    public SnackbarReceiver(org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager a0, com.amazon.slate.SlateActivity$6 a1) {}
}
