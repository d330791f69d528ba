package com.amazon.slate.echo.browser;

import java.util.ArrayList;

/**
 * Helper class to determine whether or not the current setting for the scaling zoom control
 * should be considered an override.
 */
public final class WebScalingOverrideHelper {
    /**
     * Raw list; this class fixes no element type for it.
     */
    public ArrayList mValidOverrides;

    /**
     * Only holds state; nothing here reads or updates either field.
     */
    public boolean mLastNavWasOverride;
}
