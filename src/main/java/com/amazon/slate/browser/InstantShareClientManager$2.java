package com.amazon.slate.browser;

public class InstantShareClientManager$2 {
    public com.amazon.slate.browser.InstantShareClientManager this$0;
    public InstantShareClientManager$2() {}
    public InstantShareClientManager$2(com.amazon.slate.browser.InstantShareClientManager a0) {this.this$0 = a0;}
}
