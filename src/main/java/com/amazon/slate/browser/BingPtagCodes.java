/*
 * Assembles a search code string from a fixed prefix followed by one encoding from each of a list
 * of providers, emitting a metric for every request and for each outcome. A shared instance is
 * kept in LazyHolder.sInstance, and both getInstance and generateCode check that it has been set.
 * Providers are added at construction, in a fixed order, and only when an Activity is supplied, so
 * an instance built with a null context has none. generateCode returns empty unless the assembled
 * string is exactly 13 characters.
 */
package com.amazon.slate.browser;

import android.app.Activity;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.search.bing.ptagcodes.AppVersionPtagCodeProvider;
import com.amazon.slate.search.bing.ptagcodes.ExperimentPtagCodeProvider;
import com.amazon.slate.search.bing.ptagcodes.MetadataPtagCodeProvider;
import com.amazon.slate.search.bing.ptagcodes.PtagCodeProvider;
import com.amazon.slate.search.bing.ptagcodes.SearchIngressPtagCodeProvider;
import com.amazon.slate.utils.DCheckWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Optional;

public final class BingPtagCodes {
    private final MetricReporter mMetricReporter;
    private final DCheckWrapper mDCheckWrapper;

    /**
     * Encodings are appended in this list's order, so the order providers are added fixes each
     * one's position in the code.
     */
    private final ArrayList<PtagCodeProvider> mProviders = new ArrayList<PtagCodeProvider>();

    public abstract static class LazyHolder {
        public static BingPtagCodes sInstance;
    }

    public static boolean isInitialized() {
        return LazyHolder.sInstance != null;
    }

    /**
     * Without a shared instance this logs and returns a throwaway instance with no providers.
     */
    public static BingPtagCodes getInstance() {
        if (!isInitialized()) {
            DCheck.logException("Cannot call getInstance without first Initializing");
            return new BingPtagCodes(null,
                    MetricReporter.withPrefixes("BingSearchReporting.PtagCode"), new DCheckWrapper());
        }
        return LazyHolder.sInstance;
    }

    public BingPtagCodes(
            final Activity context,
            final MetricReporter metricReporter,
            final DCheckWrapper dCheckWrapper) {
        mMetricReporter = metricReporter;
        mDCheckWrapper = dCheckWrapper;

        if (context != null) {
            mProviders.add(new ExperimentPtagCodeProvider(metricReporter));
            mProviders.add(new MetadataPtagCodeProvider(context));
            mProviders.add(new SearchIngressPtagCodeProvider());
            mProviders.add(new AppVersionPtagCodeProvider());
        }
    }

    public Optional<String> generateCode(final int encoding) {
        mMetricReporter.emitMetric(1, "Request");

        // Checks the shared instance, not this one, so any instance returns empty here while
        // nothing has been initialized.
        if (!isInitialized()) {
            DCheck.logException(
                "Cannot call without ptag code provider being initialized");
            mMetricReporter.emitMetric(1, "Failure.NotInitialized");
            return Optional.empty();
        }

        final StringBuilder builder = new StringBuilder();
        builder.append("AMA1");
        for (final PtagCodeProvider codeProvider :
                Collections.unmodifiableList(mProviders)) {
            final String encodedCode = codeProvider.getEncoding(encoding);
            // A missing or wrongly sized encoding is reported by provider name and skipped rather
            // than ending the loop; the length check below then rejects the shortened result.
            if ((encodedCode == null) ||
                    (encodedCode.length() != codeProvider.getExpectedSize())) {
                mMetricReporter.emitMetric(1, "Failure.MissingProviderEncoding." +
                    codeProvider.getName());
            } else {
                builder.append(encodedCode);
            }
        }

        // The prefix plus every provider's encoding must add up to the full code length.
        if (builder.length() != 13) {
            // For example, with the four-character prefix the providers must add nine characters
            // between them; one skipped provider leaves the string short and the request counts as
            // a failure.
            mMetricReporter.emitMetric(1, "Failure.UnExpectedLength");
            return Optional.empty();
        }

        mMetricReporter.emitMetric(1, "Success");
        return Optional.of(builder.toString());
    }
}
