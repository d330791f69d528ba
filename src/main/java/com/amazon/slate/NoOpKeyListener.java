/*
 * Dialog key listener that declines every key, so the dialog's own key handling always runs.
 */
package com.amazon.slate;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Key listener that handles no keys. */
public final class NoOpKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
