// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.contentservices;

public class ShoppingRequestHandler$2 implements com.amazon.slate.weblab.WeblabHandler {
    public ShoppingRequestHandler$2() {}
    public ShoppingRequestHandler$2(com.amazon.slate.contentservices.ShoppingRequestHandler a0, java.lang.Object a1) {}
    @Override
    public void handleTreatment(com.amazon.slate.weblab.Weblab$Treatment a0) {}
}
