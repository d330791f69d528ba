package com.amazon.slate;

import android.graphics.Rect;

import org.chromium.base.supplier.Supplier;

/**
 * Supplies the app's rectangle on screen, where the app menu is placed.
 */
public final class SlateTabbedRootUiCoordinator$AppRectSupplier implements Supplier {
    public final SlateTabbedRootUiCoordinator mCoordinator;

    public SlateTabbedRootUiCoordinator$AppRectSupplier(SlateTabbedRootUiCoordinator coordinator) {
        this.mCoordinator = coordinator;
    }

    @Override
    public final Object get() {
        return (Rect) this.mCoordinator.getAppRectOnScreen();
    }
}
