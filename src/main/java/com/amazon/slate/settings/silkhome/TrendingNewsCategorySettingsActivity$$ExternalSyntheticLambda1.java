package com.amazon.slate.settings.silkhome;

public class TrendingNewsCategorySettingsActivity$$ExternalSyntheticLambda1 {
}
