package com.amazon.slate.settings.privacy;

public class SlatePrivacySettings {
}
