/*
 * Decides for the whole process whether SiteLinks is on, and for each tab tracks the SiteLinks of
 * the current page. The static enabled flag is only ever set in onConfigUpdate. That method runs
 * on each ClientConfig update through the listener that init registers, and a knob value read at
 * class load can override the experiment. Each instance registers a listener on its tab's event
 * manager. A page start clears the stored links and posts PENDING, and a fetched page profile is
 * validated and posts AVAILABLE or NOT_AVAILABLE. A page finish posts a status based on the stored
 * list. While enabled is false, the tab events post nothing, the page profile is not processed and
 * getSiteLinks returns null.
 */
package com.amazon.cloud9.webdata;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PageProfileFetchedEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.SiteLinksStatusChangedEvent;
import com.amazon.cloud9.eventbus.EventListener;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.amazon.cloud9.pageprofile.PageProfile;
import com.amazon.cloud9.pageprofile.PageProfileTypedAttributeName;
import com.amazon.cloud9.pageprofile.SiteLinksAttribute;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the experiment "SiteLinks". Whether it is enabled comes from the
 * experiments in the ClientConfig (or a knob override); each tab then
 * validates the SiteLinks found in the page profile and posts their status.
 */
public class SiteLinksManager {
    private static final String EXPERIMENT_NAME = "SiteLinks";
    private static final String TREATMENT_ON = "ON";

    /**
     * Starts false. Even a knob override takes effect only when onConfigUpdate first runs, so
     * SiteLinks stays off until a ClientConfig update arrives after init.
     */
    private static boolean enabled = false;

    static {
        // The default "none" means there is no override. Any other value goes through
        // Boolean.parseBoolean, so only a case-insensitive "true" forces SiteLinks on: "TRUE"
        // turns it on, while "yes" or "1" forces it off.
        final String override = Knobs.get("cloud9_enable_site_links", "none");
        if ("none".equals(override)) {
            ENABLE_SITE_LINKS = null;
        } else {
            ENABLE_SITE_LINKS = Boolean.parseBoolean(override);
        }
    }

    /**
     * Null means the experiment in the ClientConfig decides. A non-null value wins over any
     * config.
     */
    @CheckForNull
    private static Boolean ENABLE_SITE_LINKS;

    public static boolean isEnabled() {
        return enabled;
    }

    private static final Logger log = LoggerFactory.getLogger(SiteLinksManager.class);

    private final Tab tab;
    private final EventManager eventManager;
    private final EventListener listener;
    private final SiteLinksValidator validator;
    @CheckForNull
    private List<ValidSiteLink> siteLinks;

    private static void onConfigUpdate(ClientConfig config) {
        if (ENABLE_SITE_LINKS != null) {
            enabled = ENABLE_SITE_LINKS;
            log.info("SiteLinks forced enabled=" + ENABLE_SITE_LINKS);
        } else {
            final Map<String, Experiment> experiments =
                    config.getExperiments();
            if (experiments == null) {
                enabled = false;
                log.info("SiteLinks disabled; no experiments found");
            } else {
                final Experiment experiment = experiments.get(EXPERIMENT_NAME);
                // The treatment must equal "ON" exactly, so a treatment of "on" or "OFF", a
                // missing experiment or a null treatment all disable SiteLinks.
                if (experiment == null || experiment.getTreatment() == null ||
                        !TREATMENT_ON.equals(experiment.getTreatment())) {
                    enabled = false;
                    log.info("SiteLinks disabled; no experiment, no treatment " +
                            "or treatment off");
                } else {
                    // Logs only when the flag changes from disabled to enabled, so repeated config
                    // updates with the same treatment do not log again.
                    if (!enabled) {
                        log.info("SiteLinks enabled");
                    }
                    enabled = true;
                }
            }
        }
    }

    private static EventListenerRegistration configUpdateRegistration = null;

    public SiteLinksManager(Tab tab, EventManager tabEventManager) {
        this.eventManager = tabEventManager;
        this.tab = tab;
        this.listener = new SiteLinksEventListener();
        // The listener is an inner class and holds a reference to this manager. It stays
        // registered until onDestroy unregisters it.
        tabEventManager.register(listener);
        this.validator = new SiteLinksValidator();
        siteLinks = null;
    }

    /**
     * Registers a listener for ClientConfig updates on the application's
     * event manager. The experiments set on the ClientConfig decide whether
     * SiteLinks are enabled.
     */
    public static void init(final BrowserApplication context) {
        // The check only logs. Registration still goes ahead and replaces the stored registration.
        if(configUpdateRegistration != null) {
            log.error("Reinitialization on SiteLinksManager. This could happen if" +
                    " BrowserApplication has been leaked.");
        }

        configUpdateRegistration =
                EventListenerRegistration.register(
                    context.getEventManager(),
                    ClientConfigPublisher.Listener.class,
                    new ClientConfigPublisher.Listener() {
                        @Override
                        public void onUpdate(ClientConfig clientConfig) {
                            onConfigUpdate(clientConfig);
                        }
                    }
                );
    }

    /**
     * Call onDestroy in each tab when it is being destroyed.
     */
    public void onDestroy() {
        eventManager.unregister(listener);
    }

    @CheckForNull
    public List<ValidSiteLink> getSiteLinks() {
        // Checks the current flag, so links stored for a page are hidden if SiteLinks is disabled
        // afterwards.
        return enabled ? siteLinks : null;
    }

    private void processPageProfile(final PageProfile pageProfile) {
        // A null profile, a missing attribute and a failed validation all fall through to
        // NOT_AVAILABLE. Only a validated list posts AVAILABLE and returns early.
        if (pageProfile != null) {
            final SiteLinksAttribute attr = pageProfile.getAttribute(
                    PageProfileTypedAttributeName.siteLinks);
            if (attr == null) {
                log.warn("SiteLinks attribute does NOT exist in pageprofile");
            } else {
                log.info("SiteLinks attribute found in pageprofile");

                // The validator returns null for a null list or for fewer than two valid links, so
                // siteLinks stays null in those cases.
                siteLinks = validator.validate(attr.getSiteLinks());
                if(siteLinks != null) {
                    eventManager.post(
                        new SiteLinksStatusChangedEvent(
                                tab,
                                SiteLinksStatusChangedEvent.SiteLinksStatus.AVAILABLE));
                    return;
                } else {
                    log.error("SiteLinks failed validation");
                }
            }
        }

        eventManager.post(
            new SiteLinksStatusChangedEvent(
                    tab,
                    SiteLinksStatusChangedEvent.SiteLinksStatus.NOT_AVAILABLE));
    }

    private class SiteLinksEventListener implements
            PageFinishedEvent.Listener, PageProfileFetchedEvent.Listener,
            PageStartedEvent.Listener {

        @Override
        public void handle(final PageProfileFetchedEvent event) {
            if (enabled) {
                processPageProfile(event.getPageProfile());
            }
        }

        @Override
        public void handle(final PageStartedEvent event) {
            // The list is cleared even while disabled, so links from the previous page never carry
            // over to a new one.
            siteLinks = null;
            if (enabled) {
                eventManager.post(
                        new SiteLinksStatusChangedEvent(
                                tab,
                                SiteLinksStatusChangedEvent.SiteLinksStatus.PENDING));
            }
        }

        @Override
        public void handle(final PageFinishedEvent event) {
            if (enabled) {
                final SiteLinksStatusChangedEvent.SiteLinksStatus status;
                // If no usable page profile was processed since the page started, siteLinks is
                // null and NOT_AVAILABLE is posted. If a valid profile came first, AVAILABLE is
                // posted again.
                if(siteLinks == null) {
                    status = SiteLinksStatusChangedEvent.SiteLinksStatus.NOT_AVAILABLE;
                } else {
                    status = SiteLinksStatusChangedEvent.SiteLinksStatus.AVAILABLE;
                }
                eventManager.post(
                    new SiteLinksStatusChangedEvent(tab, status));
            }
        }
    }
}
