package com.amazon.slate.contentservices;

public class ShoppingRequestHandler$$ExternalSyntheticLambda1 {
    public com.amazon.slate.contentservices.ShoppingRequestHandler f$0;
    public com.amazon.slate.contentservices.ShoppingRequestHandler.Service f$1;
}
