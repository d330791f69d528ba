/*
 * Lets a caller register a callback that is told of bind and unbind.
 */
package com.amazon.cloud9.proxy;

public interface ProxyClientActivityService {
    void registerCallback(ProxyClientActivityCallback callback);

    interface ProxyClientActivityCallback {
        void onBind();

        void onUnbind();
    }

}
