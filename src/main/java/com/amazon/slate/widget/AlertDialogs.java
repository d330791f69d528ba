package com.amazon.slate.widget;

/**
 * Confirmation dialogs of the browser's screens.
 */
public final class AlertDialogs {
    /** Told which button closed a check box confirmation dialog, and the box's state then. */
    public interface CheckboxConfirmationCallback {
        void onConfirmation(boolean confirmed, boolean checkboxChecked);
    }

    private AlertDialogs() {}
}
