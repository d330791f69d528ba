/*
 * Mirrors one named experiment's treatment into a boolean shared preference whenever the client
 * config is updated. onUpdate asks getExperimentTreatment for a value, and then writes it under
 * preferenceKey. getExperimentTreatment checks the config, its experiment map, the named
 * experiment and its treatment in turn, and falls back to the constructor's default when any step
 * is null or the treatment is not recognized.
 */
package com.amazon.cloud9.experiments;

import android.content.SharedPreferences;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Set up the specified preference according to the specified experiment. Treatment
 * 'ON' maps to a preference value of 'true', 'OFF' maps to 'false', and a missing
 * or unexpected treatment maps to the default value.
 */
public class BooleanConfigExperimentManager implements ClientConfigPublisher.Listener {
    private static final Logger log = LoggerFactory.getLogger(BooleanConfigExperimentManager.class);
    public static final String TREATMENT_ON = "ON";
    public static final String TREATMENT_OFF = "OFF";
    private final SharedPreferences preferences;
    private final String experimentName;
    private final String preferenceKey;
    private final boolean defaultValue;

    public BooleanConfigExperimentManager(final SharedPreferences preferences, final String experimentName,
            final String preferenceKey, final boolean defaultValue) {
        this.preferences = preferences;
        this.experimentName = experimentName;
        this.preferenceKey = preferenceKey;
        this.defaultValue = defaultValue;
    }

    @Override
    public void onUpdate(ClientConfig config) {
        // The preference is written on every update, even when the value is the default, so a
        // config that drops the experiment resets the stored flag instead of keeping the previous
        // treatment.
        final boolean value = getExperimentTreatment(config);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(preferenceKey, value);
        // apply() changes the in-memory preferences at once and persists them asynchronously, so a
        // read right after this returns the new value.
        editor.apply();
        log.debug("Set preference {} to {}", preferenceKey, value);
    }

    protected boolean getExperimentTreatment(final ClientConfig config) {
        if (config == null) {
            log.debug("Null config.");
            return defaultValue;
        }
        final Map<String, Experiment> experiments = config.getExperiments();
        if (experiments == null) {
            log.debug("No experiments in config.");
            return defaultValue;
        }
        final Experiment experiment = experiments.get(experimentName);
        if (experiment == null) {
            log.debug("Experiment {} not found.", experimentName);
            return defaultValue;
        }
        final String treatmentValue = experiment.getTreatment();
        if (treatmentValue == null) {
            log.warn("Null treatment for experiment {}.", experimentName);
            return defaultValue;
        }
        // The comparison is exact and case-sensitive: "on" or " ON" counts as unexpected and
        // yields the default, not true.
        if (treatmentValue.equals(TREATMENT_ON)) {
            return true;
        } else if (treatmentValue.equals(TREATMENT_OFF)) {
            return false;
        } else {
            log.warn("Unexpected treatment {} for {}.", treatmentValue, experimentName);
            return defaultValue;
        }
    }
}
