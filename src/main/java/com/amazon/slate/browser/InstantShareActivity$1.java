package com.amazon.slate.browser;

public class InstantShareActivity$1 {
    public boolean mIsEnabled;
    public java.lang.Object this$0;
}
