// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.contentservices;

public class ShoppingRequestHandler$$ExternalSyntheticLambda1 {
    public com.amazon.slate.contentservices.ShoppingRequestHandler f$0;
    public com.amazon.slate.contentservices.ShoppingRequestHandler.Service f$1;
}
