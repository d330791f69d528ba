package com.amazon.slate.settings.silkhome;

public class TrendingNewsCategorySettingsActivity$$ExternalSyntheticLambda1 implements java.lang.Runnable {
    public TrendingNewsCategorySettingsActivity$$ExternalSyntheticLambda1() {}
    public TrendingNewsCategorySettingsActivity$$ExternalSyntheticLambda1(com.amazon.slate.settings.silkhome.TrendingNewsCategorySettingsActivity a0, com.amazon.slate.settings.silkhome.CategoryRow$ChildCategoryRow a1) {}
    @Override
    public void run() {}
}
