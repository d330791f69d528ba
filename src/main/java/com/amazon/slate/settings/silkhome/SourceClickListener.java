/*
 * Pairs the trending news settings activity with a kind: 0 for unblocked sources, 1 for blocked
 * sources.
 */
package com.amazon.slate.settings.silkhome;

public final class SourceClickListener {
    public final TrendingNewsSettingsActivity activity;
    public final int kind;

    public SourceClickListener(TrendingNewsSettingsActivity settingsActivity, int i) {
        this.kind = i;
        this.activity = settingsActivity;
    }
}
