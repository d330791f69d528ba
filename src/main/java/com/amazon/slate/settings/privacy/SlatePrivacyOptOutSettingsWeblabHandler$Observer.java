package com.amazon.slate.settings.privacy;

public class SlatePrivacyOptOutSettingsWeblabHandler$Observer {
}
