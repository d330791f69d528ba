package com.amazon.slate.browser.startpage.home;

public class SingleHomePageFactory$$ExternalSyntheticLambda1 {
    public com.amazon.slate.browser.startpage.SlateNativeStartPage f$0;
}
