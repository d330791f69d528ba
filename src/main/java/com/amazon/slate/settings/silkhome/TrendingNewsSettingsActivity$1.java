package com.amazon.slate.settings.silkhome;

public class TrendingNewsSettingsActivity$1 {
    public TrendingNewsSettingsActivity$1() {}
}
