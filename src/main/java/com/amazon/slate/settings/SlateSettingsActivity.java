package com.amazon.slate.settings;

public class SlateSettingsActivity {
}
