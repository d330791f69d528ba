/*
 * Copies the treatment of the "HttpCache" experiment from each client config update into shared
 * preferences, where HttpCacheSettings reads it back under the same key. The constructor registers
 * a listener on the event manager that forwards each update to onConfigUpdate. onDestroy closes
 * that registration and is what stops further writes.
 */
package com.amazon.cloud9.cache;

import android.content.SharedPreferences;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.eventbus.EventListenerRegistration;

import java.util.Map;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * This class listens for ClientConfig updates, extracts the "HttpCache"
 * experiment from the ClientConfig and stores the experiment treatment
 * in the SharedPreferences.
 *
 * This allows this experiment to be used early in the process lifecycle.
 */
public class HttpCacheExperimentManager
{
    private static final Logger log = LoggerFactory.getLogger(HttpCacheExperimentManager.class);

    private final EventListenerRegistration configUpdateRegistration;
    private final SharedPreferences preferences;

    /**
     * Preference key shared with HttpCacheSettings, which reads the stored treatment back;
     * renaming it orphans values already written.
     */
    public static final String CACHE_EXPERIMENT_TREAMENT = "cache_experiment_treatment";

    public HttpCacheExperimentManager(EventManager eventManager,
                            SharedPreferences preferences)
    {
        this.preferences = preferences;

        ClientConfigPublisher.Listener configUpdateListener = new ClientConfigPublisher.Listener()
        {
            @Override
            public void onUpdate(ClientConfig config)
            {
                onConfigUpdate(config);
            }
        };
        configUpdateRegistration = EventListenerRegistration.register(eventManager, ClientConfigPublisher.Listener.class, configUpdateListener);
    }

    /**
     * Walks from the config to its experiments map to the named entry, logging at info and
     * returning null at the first level that is missing.
     */
    @CheckForNull
    private String getExperimentTreatment(ClientConfig config, String experimentName)
    {
        String treatment = null;

        if (config == null)
        {
            log.info("Missing config");
        }
        else
        {
            Map<String, Experiment> experiments = config.getExperiments();
            if (experiments == null)
            {
                log.info("Missing experiments");
            }
            else
            {
                Experiment experiment = experiments.get(experimentName);
                if (experiment == null)
                {
                    log.info("Experiment " + experimentName + " not found");
                }
                else
                {
                    treatment = experiment.getTreatment();
                }
            }
        }

        return treatment;
    }

    private void onConfigUpdate(ClientConfig config)
    {
        String treatment = getExperimentTreatment(config, "HttpCache");

        // A missing treatment leaves the previously stored value in place rather than clearing it,
        // so a config without the experiment does not reset the cache choice.
        if (treatment != null && preferences != null)
        {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null)
            {
                log.info("Storing to SharedPreferences " + CACHE_EXPERIMENT_TREAMENT + "=" + treatment);
                editor.putString(CACHE_EXPERIMENT_TREAMENT, treatment);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the update listener does not wait on storage.
                editor.apply();
            }
        }
    }

    public void onDestroy()
    {
        configUpdateRegistration.close();
    }
}
