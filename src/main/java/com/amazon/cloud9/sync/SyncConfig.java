/*
 * Decides whether sync is OFF, BACKUP_ONLY or BACKUP_AND_RESTORE from the WebViewSettings proxy
 * flags, a knob and the latest ClientConfig experiment, and succeeds a future once the status is
 * anything but OFF. The constructor adds a settings observer and an event bus listener that both
 * re-run that check, then runs it once itself. The status is recomputed on every call rather than
 * cached. Only clientConfig is stored, in a volatile field so that a value written by the listener
 * is visible to any thread asking for the status.
 */
package com.amazon.cloud9.sync;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.preferences.Preference;
import com.google.common.annotations.VisibleForTesting;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncConfig {
    @VisibleForTesting
    static final String EXPERIMENT_NAME = "enableBackupAndRestore";
    @VisibleForTesting
    static final String KNOB_NAME = "cloud9_sync_enabled";

    private static final Logger LOG = LoggerFactory.getLogger(SyncConfig.class);
    
    @VisibleForTesting
    static final Preference CLOUD_ENABLED_PREF = Preference.PREF_USE_CLOUD9_PROXY;

    private static final SyncStatus DEFAULT_SYNC_STATUS = SyncStatus.OFF;
    /**
     * Nothing here fails this future. It is succeeded whenever a check finds the status is not
     * OFF, and callers wait on it through getSyncEnabledFuture.
     */
    private final AsyncFutureTask<Void> syncEnabledFuture = new AsyncFutureTask<Void>(LOG);
    private volatile ClientConfig clientConfig = null;
    
    private final WebViewSettings settings;

	private final String knob;

    public SyncConfig(final WebViewSettings settings, EventBus eventBus) {
    	this.settings = settings;
    	// The knob is read once, so a later change to it is not seen by this instance.
    	this.knob = Knobs.get(KNOB_NAME);

        Observer cloud9ProxySettingObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				notifyIfEnabled();
			}
        };
        settings.addObserver(cloud9ProxySettingObserver);
        eventBus.register(new ClientConfigPublisher.Listener() {
            @Override
            public void onUpdate(ClientConfig config) {
                clientConfig = config;
                notifyIfEnabled();
            }
        });
        // Checked right away, so settings that already enable sync complete the future without
        // waiting for a settings change or a config update.
        notifyIfEnabled();
    }

    private void notifyIfEnabled() {
        if (getSyncStatus() != SyncStatus.OFF) {
            syncEnabledFuture.succeed(null);
        }
    }

    public SyncStatus getSyncStatus() {
        return calculateSyncStatus();
    }
    
    public AsyncFuture<Void> getSyncEnabledFuture() {
        return syncEnabledFuture;
    }
    
    /**
     * A disabled cloud proxy or a policy block forces OFF. Otherwise a non-null knob overrides the
     * experiment. Otherwise the experiment treatment decides, with OFF for a missing config,
     * experiments map, experiment or treatment. Example: with the proxy on and the knob set to
     * "BACKUP_ONLY", the result is BACKUP_ONLY whatever the treatment says.
     */
    private SyncStatus calculateSyncStatus() {
    	SyncStatus status;
    	if (!settings.isCloudProxyEnabled()) {
    		status = SyncStatus.OFF;
    	} else if (settings.isCloud9ProxyDisabledByPolicy()) {
    		status = SyncStatus.OFF; 	
    	} else if (knob != null) {
    		try {
    			// valueOf needs the exact constant name, so "backup_only" throws and gives OFF.
    			status = SyncStatus.valueOf(knob);
    		} catch(IllegalArgumentException e) {
    			LOG.error("Illegal Knob value for " + KNOB_NAME + ": " + e.getMessage());
    			status = SyncStatus.OFF;
    		}
        } else if (clientConfig == null) {
        	LOG.debug("Null config");
        	status = DEFAULT_SYNC_STATUS;
        } else {
	        Map<String, Experiment> experiments = clientConfig.getExperiments();
	        if (experiments == null) {
	        	LOG.debug("No experiments in config");
	        	status = DEFAULT_SYNC_STATUS;
	        } else {
	        	Experiment experiment = experiments.get(EXPERIMENT_NAME);
	            if (experiment == null) {
	            	LOG.debug("Experiment " + EXPERIMENT_NAME + " not found");
	            	status = DEFAULT_SYNC_STATUS;
	            } else {
	            	String treatmentValue = experiment.getTreatment();
	            	if (treatmentValue == null) {
	            		LOG.warn("Null treatment for experiment " + EXPERIMENT_NAME);
	            		status = DEFAULT_SYNC_STATUS;
	            	} else {
	            		LOG.debug("Treatment value: " + treatmentValue + " for " + EXPERIMENT_NAME);
	            		try {
	            			// An unknown treatment name falls back to OFF without logging, unlike
	            			// an unknown knob value, which is logged as an error.
	            			status = SyncStatus.valueOf(treatmentValue);
	            		} catch(IllegalArgumentException e) {
	            			status = DEFAULT_SYNC_STATUS;
	            		}
	            	}
	            }
	        }
        }
        return status;
    }

    public enum SyncStatus {
        /** Backup and restore */
        BACKUP_AND_RESTORE,
        /** Save-only */
        BACKUP_ONLY,
        OFF
    }
}
