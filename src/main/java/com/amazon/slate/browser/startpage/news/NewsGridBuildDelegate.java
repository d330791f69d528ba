/*
 * Picks which news grid the start page builds and defines what each grid builder supplies: a news
 * section and the view-type descriptors for its cells. The trending grid wins when the
 * OldTrendingExperiment treatment is On and the locale is English-speaking. Otherwise the MSN
 * aesthetic grid is used if it is enabled, and the plain MSN grid if not.
 */
package com.amazon.slate.browser.startpage.news;

import android.content.Context;

import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.utils.LocaleUtils;

import java.util.List;

public interface NewsGridBuildDelegate {
    static NewsGridBuildDelegate getActiveDelegate(Context context,
            StartPageUtilsDelegate startPageDelegate, boolean isPrivate) {
        if (Experiments.isTreatment("OldTrendingExperiment", "On")) {
            // Report experiment enrollment and whether the locale can show trending news
            MetricReporter metricReporter = MetricReporter.withPrefixes("BingTrendingExperiment");
            metricReporter.emitMetric(1, "enabled");
            if (!LocaleUtils.isEnglishSpeakingLocale()) {
                metricReporter.emitMetric(1, "unsupported");
            }
        }
        // The locale test is repeated here, so enrolled users in other locales fall through to the
        // MSN grids instead of getting trending news.
        if (Experiments.isTreatment("OldTrendingExperiment", "On")
                && LocaleUtils.isEnglishSpeakingLocale()) {
            return new TrendingGridDelegate(context, startPageDelegate, isPrivate);
        }
        if (MSNAestheticGridDelegate.isEnabled())
            return new MSNAestheticGridDelegate(context, startPageDelegate, isPrivate);
        else return new MSNGridDelegate(context, startPageDelegate, isPrivate);
    }

    GridSection createNewsSection();

    List getAllDescriptors();
}
