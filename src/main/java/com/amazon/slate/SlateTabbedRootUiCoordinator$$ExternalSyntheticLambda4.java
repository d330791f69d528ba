package com.amazon.slate;

import android.graphics.Rect;

import org.chromium.base.supplier.Supplier;

/**
 * Supplies the app's rectangle on screen, where the app menu is placed.
 */
public final class SlateTabbedRootUiCoordinator$$ExternalSyntheticLambda4 implements Supplier {
    public final SlateTabbedRootUiCoordinator f$0;

    public SlateTabbedRootUiCoordinator$$ExternalSyntheticLambda4(SlateTabbedRootUiCoordinator coordinator) {
        this.f$0 = coordinator;
    }

    @Override
    public final Object get() {
        return (Rect) this.f$0.getAppRectOnScreen();
    }
}
