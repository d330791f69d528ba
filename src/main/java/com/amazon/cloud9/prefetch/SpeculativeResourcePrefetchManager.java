/*
 * Keeps a locally stored on/off flag for speculative resource prefetch and a comma-joined domain
 * list, both refreshed from each published client config. The constructor subscribes to config
 * updates on the event manager. Each update decides the flag from the experiments map, writes it
 * to SharedPreferences, and writes the domain list when the config carries one. The two getters
 * read only from SharedPreferences. They return false and an empty string until a value has been
 * stored under these keys.
 */
package com.amazon.cloud9.prefetch;

import android.content.SharedPreferences;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.google.common.base.Joiner;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpeculativeResourcePrefetchManager {

    private static final Logger log = LoggerFactory.getLogger(SpeculativeResourcePrefetchManager.class);

    private static final String EXPERIMENT_NAME = "SpeculativeResourcePrefetch";
    private static final String EXPERIMENT_TREATMENT_ON = "ON";
    /**
     * SharedPreferences keys for the stored flag and the joined domain list; readers and the
     * update path must use the same keys.
     */
    private static final String PREFETCH_EXPERIMENT_TREATMENT = "prefetch_experiment_treatment";
    private static final String PREFETCH_EXPERIMENT_WHITELIST = "prefetch_experiment_whitelist";

    private final SharedPreferences preferences;

    public SpeculativeResourcePrefetchManager(final EventManager eventManager,
                                              final SharedPreferences preferences) {
        this.preferences = preferences;
        // The anonymous listener does no work itself and hands every published config straight to
        // onConfigUpdate.
        EventListenerRegistration.register(eventManager, ClientConfigPublisher.Listener.class, new ClientConfigPublisher.Listener() {
            @Override
            public void onUpdate(ClientConfig clientConfig) {
                onConfigUpdate(clientConfig);
            }
        });
    }

    /**
     * Returns true only when the config has an experiment under EXPERIMENT_NAME whose treatment
     * equals "ON" exactly. The comparison is case-sensitive, so a treatment of "on" gives false. A
     * null config, a null experiments map, a missing experiment or a null treatment also gives
     * false, and each case logs its own line.
     */
    private boolean getExperimentTreatment(ClientConfig clientConfig) {
        boolean result = false;
        if (clientConfig != null) {
            Map<String, Experiment> experiments = clientConfig.getExperiments();
            if (experiments != null) {
                Experiment prefetchExperiment = experiments.get(EXPERIMENT_NAME);
                if (prefetchExperiment != null && EXPERIMENT_TREATMENT_ON.equals(prefetchExperiment.getTreatment())) {
                    result = true;
                    log.info("Experiment is ON, enabling speculative resource prefetch");
                } else {
                    log.info("Experiment is null, treatment is null, or treatment is OFF; disabling speculative resource prefetch");
                }
            } else {
                log.info("no experiments, speculative resource prefetch disabled");
            }
        } else {
            log.info("Missing client config");
        }
        return result;
    }

    /**
     * The flag is written on every update, so a null config resets it to false. The domain list is
     * written only when both the config and its list are non-null; otherwise the earlier stored
     * list stays. For example, ["a.com", "b.com"] is stored as "a.com,b.com", and an empty list is
     * stored as "".
     */
    private void onConfigUpdate(ClientConfig clientConfig) {
        boolean treatment = getExperimentTreatment(clientConfig);
        final SharedPreferences.Editor editor = preferences.edit();
        log.info("Storing prefetch experiment treatment to SharedPreferences");
        editor.putBoolean(PREFETCH_EXPERIMENT_TREATMENT, treatment);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so isPrefetchEnabled sees the new value right after this call.
        editor.apply();
        if (clientConfig != null) {
            List<String> whitelistDomains = clientConfig.getSpeculativePrefetchWhitelistDomains();
            if (whitelistDomains != null) {
                String domains = Joiner.on(',').join(whitelistDomains);
                editor.putString(PREFETCH_EXPERIMENT_WHITELIST, domains);
                editor.apply();
            }
        }
    }

    public boolean isPrefetchEnabled() {
        return preferences.getBoolean(PREFETCH_EXPERIMENT_TREATMENT, false);
    }

    public String getWhitelistDomains() {
        return preferences.getString(PREFETCH_EXPERIMENT_WHITELIST, "");
    }
}
