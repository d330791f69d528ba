package com.amazon.slate.settings.silkhome;

public class TrendingNewsCategorySettingsActivity$$ExternalSyntheticLambda0 {
    public com.amazon.slate.settings.silkhome.TrendingNewsCategorySettingsActivity f$0;
}
