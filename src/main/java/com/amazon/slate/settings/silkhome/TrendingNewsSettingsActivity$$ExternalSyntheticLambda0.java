package com.amazon.slate.settings.silkhome;

public class TrendingNewsSettingsActivity$$ExternalSyntheticLambda0 {
    public com.amazon.slate.settings.silkhome.TrendingNewsSettingsActivity f$0;
    public int $r8$classId;
}
