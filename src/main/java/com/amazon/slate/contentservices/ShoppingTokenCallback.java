/*
 * Receives the result of an access-token request for a ShoppingRequestHandler. On success it reads
 * the token from the bundle's "value_key" entry and, on WeblabController's executor, fetches the
 * SPONSORED_PRODUCTS_API treatment with a ShoppingWeblabHandler carrying the handler and token. On
 * error it only records a metric, so no request is sent.
 */
package com.amazon.slate.contentservices;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.WeblabController;

public final class ShoppingTokenCallback implements Callback {
    public final ShoppingRequestHandler mHandler;

    public ShoppingTokenCallback(ShoppingRequestHandler shoppingRequestHandler) {
        this.mHandler = shoppingRequestHandler;
    }

    @Override // com.amazon.identity.auth.device.api.Callback
    public final void onError(Bundle bundle) {
        ShoppingRequestHandler.emitHealthMetric("MAPGetAtnaError");
    }

    @Override // com.amazon.identity.auth.device.api.Callback
    public final void onSuccess(Bundle bundle) {
        // Null if the bundle lacks the key; handleTreatment then sends the request without the
        // token header.
        String accessToken = bundle.getString("value_key");
        ShoppingRequestHandler shoppingRequestHandler = this.mHandler;
        WeblabController controller = WeblabController.getInstance();
        ShoppingWeblabHandler weblabHandler =
                new ShoppingWeblabHandler(shoppingRequestHandler, accessToken);
        controller.mExecutor.execute(
                () -> controller.fetchTreatment(weblabHandler, Weblab.SPONSORED_PRODUCTS_API));
    }
}
