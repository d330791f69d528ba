/*
 * Callback that casts its result to String and then discards it.
 */
package com.amazon.slate;

import org.chromium.base.Callback;

public final class SlateTabModelOrchestrator$IgnoredActiveIndexCallback implements Callback {
    @Override
    public final void onResult(Object obj) {
        String str = (String) obj;
    }
}
