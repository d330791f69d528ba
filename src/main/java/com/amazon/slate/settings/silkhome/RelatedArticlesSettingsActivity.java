package com.amazon.slate.settings.silkhome;

public class RelatedArticlesSettingsActivity {
}
