/*
 * Supplies the category as the only metric suffix, and asks for decoration only when that category
 * is non-empty.
 */
package com.amazon.slate.browser.startpage.news;

import android.text.TextUtils;

import com.amazon.slate.metrics.MetricDecorator;

public final class CategoryMetricDecoration implements MetricDecorator.Decoration {
    public String mCategory = "";

    @Override
    public final String[] getSuffixes() {
        return new String[]{this.mCategory};
    }

    @Override
    public final boolean shouldDecorate() {
        return !TextUtils.isEmpty(this.mCategory);
    }
}
