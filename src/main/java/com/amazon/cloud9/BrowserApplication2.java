/*
 * Runs the base application initialization first, then initializes DeviceType with this
 * application.
 */
package com.amazon.cloud9;

public abstract class BrowserApplication2 extends BrowserApplication {

    @Override
    protected void initialize() {
        super.initialize();
        com.amazon.cloud9.app.DeviceType.init(this);
    }
}
