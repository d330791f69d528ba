package com.amazon.slate.urlcontentpanel;

public class URLContentPanel$$ExternalSyntheticLambda0 {
    public java.lang.Object f$0;
}
