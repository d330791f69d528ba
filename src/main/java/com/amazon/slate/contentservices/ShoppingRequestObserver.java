/*
 * Pairs a request handler with the service it fetches; createFor adds it to the account holder's
 * observers when the holder isn't ready.
 */
package com.amazon.slate.contentservices;

public final class ShoppingRequestObserver {
    public final ShoppingRequestHandler mHandler;
    public final ShoppingRequestHandler.Service mService;

    public ShoppingRequestObserver(ShoppingRequestHandler shoppingRequestHandler,
            ShoppingRequestHandler.Service shoppingService) {
        this.mHandler = shoppingRequestHandler;
        this.mService = shoppingService;
    }
}
