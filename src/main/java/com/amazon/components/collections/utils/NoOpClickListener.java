/*
 * A button listener that does nothing, used as a placeholder on dialog buttons.
 */
package com.amazon.components.collections.utils;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
