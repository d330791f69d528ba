package com.amazon.slate.settings.privacy;

/** Holds the one privacy opt-out weblab handler. */
public class SlatePrivacyOptOutSettingsWeblabHandler$LazyHolder {
    public static final SlatePrivacyOptOutSettingsWeblabHandler INSTANCE = new SlatePrivacyOptOutSettingsWeblabHandler();
}
