package com.amazon.slate.autofill;

public class ScreenLockRequiredDialogBuilder {
}
