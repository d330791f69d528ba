package com.amazon.cloud9.experiments;

import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.google.common.annotations.VisibleForTesting;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Evaluates and returns a treatment for a given experiment.
 *
 */
public class TreatmentEvaluator {

    /**
     * The knob key is this prefix plus the experiment name. For example, experiment "foo" reads
     * knob "cloud9_experiment_foo".
     */
    @VisibleForTesting
    static final String KNOB_KEY_PREFIX = "cloud9_experiment_";

    private static final Logger log = LoggerFactory.getLogger(TreatmentEvaluator.class);

    private final String experimentName;
    private final String defaultTreatment;

    /**
     * Constructor.
     *
     * @param experimentName The name of the experiment you're interested in.
     * @param defaultTreatment The treatment to return if the given experiment could not be
     *        found and is not overridden by a knob.
     */
    public TreatmentEvaluator(String experimentName, String defaultTreatment) {
        // Neither value is checked. If defaultTreatment is null, evaluate can return null whenever
        // it falls back.
        this.experimentName = experimentName;
        this.defaultTreatment = defaultTreatment;
    }

    /**
     * Returns the treatment for the experiment name supplied via constructor.
     *
     * @param config The loaded client config.
     *
     * @return the treatment to be used. This is the first treatment to be found in the following
     *         resolution order and will be the default treatment name in case they are all
     *         <code>null</code>;
     *         <ul>
     *         <li>The value of the {@value #KNOB_KEY_PREFIX}${<code>experimentName</code>} knob.</li>
     *         <li>The treatment of experiment <code>experimentName</code> in <code>config</code>.</li>
     *         <li>The treatment name supplied via constructor.</li>
     *         </ul>
     */
    public String evaluate(ClientConfig config) {
        String treatmentName = null;

        // First we want to check knobs
        treatmentName = Knobs.get(KNOB_KEY_PREFIX + experimentName);
        // A set knob wins even when config is null, so knobs override experiments without any
        // loaded config. An empty-string knob is not null and is returned as is.
        if (treatmentName != null) {
            log.debug("Knob set for experiment " + experimentName + ", returning " + treatmentName);
            return treatmentName;
        }
        // A null config, a missing experiments map, an unknown experiment name and a null
        // treatment all fall back to defaultTreatment. Only the null-treatment case logs at warn
        // level.
        if (config == null) {
            log.debug("Null config, returning defaultTreatment");
            return defaultTreatment;
        }
        // Finally we'll consult the config.
        final Map<String, Experiment> experiments = config.getExperiments();
        if (experiments == null) {
            log.debug("No experiments in config, returning defaultTreatment");
            return defaultTreatment;
        }
        final Experiment experiment = experiments.get(experimentName);
        if (experiment == null) {
            log.debug("Experiment " + experimentName + " not found, returning defaultTreatment");
            return defaultTreatment;
        }
        // An empty treatment string is returned rather than replaced by the default, because only
        // null triggers the fallback.
        treatmentName = experiment.getTreatment();
        if (treatmentName == null) {
            log.warn("Null treatment for experiment " + experimentName +
                    ", returning defaultTreatment");
            return defaultTreatment;
        }
        log.debug("Treatment found for experiment " + experimentName +
                ", returning " + treatmentName);
        return treatmentName;
    }
}
