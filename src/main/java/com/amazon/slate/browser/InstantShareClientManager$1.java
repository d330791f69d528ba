package com.amazon.slate.browser;

public class InstantShareClientManager$1 {
    public com.amazon.slate.browser.InstantShareClientManager this$0;
    public com.amazon.cloud9.dial.server.DIALDeviceInfo val$device;
    public androidx.appcompat.app.AlertDialog val$waitingDialog;
    public InstantShareClientManager$1() {}
    public InstantShareClientManager$1(com.amazon.slate.browser.InstantShareClientManager a0, com.amazon.cloud9.dial.server.DIALDeviceInfo a1, androidx.appcompat.app.AlertDialog a2) {this.this$0 = a0; this.val$device = a1; this.val$waitingDialog = a2;}
}
