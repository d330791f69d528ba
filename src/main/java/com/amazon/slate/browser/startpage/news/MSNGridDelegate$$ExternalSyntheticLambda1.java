package com.amazon.slate.browser.startpage.news;

public class MSNGridDelegate$$ExternalSyntheticLambda1 {
    public void run() {}
}
