package com.amazon.slate.browser;

public class InstantShareActivity$2 {
    public com.amazon.slate.browser.InstantShareActivity this$0;
}
