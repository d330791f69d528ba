package com.amazon.slate.settings.privacy;

public class SlatePrivacyOptOutSettings {
    public static void sync() {}
}
