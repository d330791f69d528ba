// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.contentservices;

public class ShoppingRequestHandler$Factory {
    public com.amazon.slate.contentservices.ShoppingRequestHandler createFor(com.amazon.slate.contentservices.ShoppingRequestHandler.Service a0) {return null;}
    public ShoppingRequestHandler$Factory() {}
    public ShoppingRequestHandler$Factory(com.amazon.slate.browser.startpage.shopping.AmazonAccountHolder a0, com.amazon.slate.SlateActivity a1) {}
}
