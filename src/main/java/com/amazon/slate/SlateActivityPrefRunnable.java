/*
 * When run, passes its enabled flag, together with the instance from
 * SlatePrefServiceBridge.getInstance(), to N.M2hO92OD. The flag is fixed at construction, so each
 * value needs its own instance.
 */
package com.amazon.slate;

import J.N;

import com.amazon.slate.settings.SlatePrefServiceBridge;

import java.lang.ref.WeakReference;

public final class SlateActivityPrefRunnable implements Runnable {
    public final boolean enabled;

    public SlateActivityPrefRunnable(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        WeakReference weakReference = SlateActivity.sLastStartedInstance;
        SlatePrefServiceBridge slatePrefServiceBridge = SlatePrefServiceBridge.getInstance();
        slatePrefServiceBridge.getClass();
        N.M2hO92OD(slatePrefServiceBridge, this.enabled);
    }
}
