package com.amazon.cloud9.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazon.cloud9.android.knobs.Knobs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * This class is used to obtain the HTTP cache configuration.
 * It retrieves the configuration from an experiment treatment (which
 * provides the configuration as a single "Backend,Size" string), and
 * the Knobs (which provide the configuration as two separate values)
 * can override it.
 */
public class HttpCacheSettings
{
    private static final Logger log = LoggerFactory.getLogger(HttpCacheSettings.class);
    private static final String DEFAULT_CACHE_BACKEND = "memory";
    /**
     * The size is in megabytes.
     */
    private static final int DEFAULT_CACHE_SIZE_MB = 20;

    public final String cacheBackend;
    public final int cacheSize;

    public HttpCacheSettings(String cacheBackend, int cacheSize)
    {
        // Both values fall back to defaults together even if only one is bad. For example,
        // ("disk", 0) becomes ("memory", 20). An unknown backend name such as "Disk" is rejected
        // because matching is case-sensitive.
        if (cacheBackend == null || !(cacheBackend.equals("persistent_memory") || cacheBackend.equals("memory") || cacheBackend.equals("disk")) || cacheSize <= 0)
        {
            log.error("Trying to setup cache with invalid parameters (so using defaults instead) : cacheBackend=" + cacheBackend + "cacheSize=" + cacheSize);
            this.cacheBackend = DEFAULT_CACHE_BACKEND;
            this.cacheSize = DEFAULT_CACHE_SIZE_MB;
        }
        else
        {
            this.cacheBackend = cacheBackend;
            this.cacheSize = cacheSize;
        }

        log.info("HttpCacheSettings constructed with backend=" + cacheBackend + " size=" + cacheSize);
    }

    /*
     * @deprecated Use getCacheSettings(experimentTreatment)
     */
    @Deprecated
    public static HttpCacheSettings getCacheSettings(Context context)
    {
        // A treatment that was never stored reads as null, which yields the defaults.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String experimentTreatment = pref.getString(HttpCacheExperimentManager.CACHE_EXPERIMENT_TREAMENT, null);
        return getCacheSettings(experimentTreatment);
    }

    /*
     * Passing null into this method results in using default settings.
     */
    public static HttpCacheSettings getCacheSettings(String experimentTreatment)
    {
        String cacheBackend = DEFAULT_CACHE_BACKEND;
        int cacheSize = DEFAULT_CACHE_SIZE_MB;

        if (experimentTreatment != null)
        {
            // For example, "disk,50" gives backend disk and size 50. "disk" or "disk,50,x" is
            // rejected and the defaults are kept.
            String[] parts = experimentTreatment.split(",");
            if (parts.length != 2)
            {
                log.error("Expected experiment treatment of form 'Backend,Size' but received " + experimentTreatment);
            }
            else
            {
                try
                {
                    // The size is parsed before the backend is assigned, so a parse failure leaves
                    // both at defaults. "disk,abc" and "disk, 50" (leading space) both end as
                    // memory/20.
                    cacheSize = Integer.parseInt(parts[1]);
                    cacheBackend = parts[0];
                }
                catch (Exception ex)
                {
                    log.error("Exception trying to parse the experiment treatment : " + experimentTreatment, ex);
                }
            }
        }

        // Knobs can over-ride experiments for a single cache size or backend.
        cacheSize = Knobs.get("cloud9_http_cache_size_mb", cacheSize);
        // Each knob overrides on its own, falling back to the treatment-derived value. The
        // constructor then validates the combined pair.
        cacheBackend = Knobs.get("cloud9_http_cache_backend", cacheBackend);


        return new HttpCacheSettings(cacheBackend, cacheSize);
    }
}
