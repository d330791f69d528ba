// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.contentservices;

public class ShoppingRequestHandler$$ExternalSyntheticLambda0 implements java.lang.Runnable {
    public ShoppingRequestHandler$$ExternalSyntheticLambda0() {}
    public ShoppingRequestHandler$$ExternalSyntheticLambda0(com.amazon.slate.contentservices.ShoppingRequestHandler a0, com.amazon.slate.browser.startpage.shopping.AmazonAccountHolder a1, com.amazon.slate.contentservices.ShoppingRequestHandler.Service a2, int a3) {}
    @Override
    public void run() {}
}
