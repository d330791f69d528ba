/*
 * Runs as one of the metadata provider's state updaters. Each time it runs, it rewrites the "exp"
 * entry of the map it was built with from the current experiment treatments.
 */
package com.amazon.slate.last_known_state;

import com.amazon.experiments.Experiments;

import java.util.Map;

/** Puts the current experiment treatments into the crash-report metadata ("exp" as name=treatment;...). */
public final class ExperimentsConfigurationUpdater implements Runnable {
    public final AppMetadataProvider mProvider;
    public final Map<String, String> mState;

    private ExperimentsConfigurationUpdater(AppMetadataProvider provider, Map<String, String> state) {
        mProvider = provider;
        mState = state;
    }

    public static ExperimentsConfigurationUpdater build(AppMetadataProvider provider, Map<String, String> state) {
        return new ExperimentsConfigurationUpdater(provider, state);
    }

    @Override
    public void run() {
        // Entries are joined in the treatments map's iteration order. With a=on and b=off the
        // value is "a=on;b=off", and with no treatments it is an empty string.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : Experiments.getCurrentTreatments().entrySet()) {
            if (builder.length() > 0) builder.append(';');
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // Each run replaces the previous value, so repeated runs never pile up entries.
        mState.put("exp", builder.toString());
    }
}
