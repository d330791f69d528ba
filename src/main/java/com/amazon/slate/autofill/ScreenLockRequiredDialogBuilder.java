package com.amazon.slate.autofill;

public class ScreenLockRequiredDialogBuilder extends androidx.appcompat.app.AlertDialog.Builder {
    public ScreenLockRequiredDialogBuilder() {}
    public ScreenLockRequiredDialogBuilder(android.app.Activity a0) {}
}
