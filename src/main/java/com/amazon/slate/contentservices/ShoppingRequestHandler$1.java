package com.amazon.slate.contentservices;

public class ShoppingRequestHandler$1 implements com.amazon.identity.auth.device.api.Callback {
    public ShoppingRequestHandler$1() {}
    public ShoppingRequestHandler$1(com.amazon.slate.contentservices.ShoppingRequestHandler a0) {}
    @Override
    public void onError(android.os.Bundle a0) {}
    @Override
    public void onSuccess(android.os.Bundle a0) {}
}
