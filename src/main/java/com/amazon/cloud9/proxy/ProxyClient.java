/*
 * Wraps the application's proxy service, taken from the Android context, as the delegate and
 * reports itself as bound at once: the future succeeds in the constructor, and isBound always
 * returns true.
 */
package com.amazon.cloud9.proxy;

import android.content.Context;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyClient extends ProxyServiceInterfaceHolder implements ProxyServiceInterface {
    private static final Logger log = LoggerFactory.getLogger(ProxyClient.class);
    private final AsyncFutureTask<ProxyClient> future = new AsyncFutureTask<ProxyClient>(log);

    public ProxyClient(Context context) {
        super(BrowserApplication.fromAndroidContext(context).getProxyService());
        future.succeed(this);
    }

    public AsyncFuture<ProxyClient> getBoundFuture() {
        return future;
    }

    /**
     * There is nothing to release here, and isBound still returns true after this call.
     */
    public void unbind() {
    }

    public boolean isBound() {
        return true;
    }
}
