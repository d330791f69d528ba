package com.amazon.slate.silo;

import android.content.Intent;

/**
 * View component of the SlateSiloActivity triad.
 */
public interface SiloView {
    /**
     * Same signature as Activity.startActivity, so an Activity satisfies it without extra code.
     */
    void startActivity(Intent intent);
}
