package com.amazon.slate.contentservices;

public class ShoppingRequestHandler$Factory {
    public com.amazon.slate.contentservices.ShoppingRequestHandler createFor(com.amazon.slate.contentservices.ShoppingRequestHandler.Service a0) {return null;}
}
