/*
 * Links a load-URL request back to its client manager, so later UI tasks can reach the pairing
 * dialog.
 */
package com.amazon.slate.browser;

public final class LoadUrlCallback {
    public final InstantShareClientManager manager;

    public LoadUrlCallback(InstantShareClientManager manager) {
        this.manager = manager;
    }
}
