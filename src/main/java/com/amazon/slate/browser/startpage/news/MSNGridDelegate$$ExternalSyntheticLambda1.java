// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.news;

public class MSNGridDelegate$$ExternalSyntheticLambda1 implements java.lang.Runnable {
    public void run() {}
    public MSNGridDelegate$$ExternalSyntheticLambda1() {}
    public MSNGridDelegate$$ExternalSyntheticLambda1(com.amazon.slate.browser.startpage.news.MSNAestheticGridDelegate a0) {}
}
