package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderAttributes;
import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.android.webkit.AmazonPrerenderManager;
import com.amazon.android.webkit.AmazonWebView;

import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides when prerenders should occur and remembers their handles
 */
@ThreadSafe
public class PrerenderScheduler implements Descheduler, Scheduler {
    private static final Logger LOG = LoggerFactory.getLogger(PrerenderScheduler.class);
    private final AmazonPrerenderManager prerenderManager;

    private final PrerenderRequestFactory factory;

    @GuardedBy("this")
    private final PrerenderBoundedPrioritySet activePrerenders;

    @GuardedBy("this")
    private final PrerenderBoundedPrioritySet waitingPrerenders;

    /**
     * This class schedules prerender actions as they arrive. A request placed in the active prerenders
     * is started immediately, otherwise it waits for the active ones to finish. Each action's client is
     * wrapped by the factory to provide diagnostics and protect against failures.
     *
     * @param prerenderManager Called to kick off the actual prerender actions.
     * @param factory Creates the prerender requests with their decorated clients.
     * @param activePrerenders Initially empty, active prerenders will hold an instance of each prerender
     * as it runs.
     * @param waitingPrerenders Initially empty, holds prerenders waiting for an active slot.
     */
    public PrerenderScheduler(AmazonPrerenderManager prerenderManager, PrerenderRequestFactory factory,
                              PrerenderBoundedPrioritySet activePrerenders, PrerenderBoundedPrioritySet waitingPrerenders) {
        this.prerenderManager = prerenderManager;
        this.factory = factory;
        this.activePrerenders = activePrerenders;
        this.waitingPrerenders = waitingPrerenders;
    }

    /**
     * Arrange to perform a prerender as soon as possible, preserving limits set by the constructor.
     * @param webView The AmazonWebView used for the prerender action
     * @param client Callback methods used by the prerender engine to report the status of the prerender action.
     * @param origin Where the request came from.
     * @param url The URL being used as the target of the prerender request.
     * @param attributes Attributes passed to the prerender engine with the prerender request.
     * @return Maintained data about the prerender action and prerender engine handle.
     */
    @Override
    public synchronized PrerenderRequest schedule(AmazonWebView webView, AmazonPrerenderClient client,
                                                  PrerenderOrigin origin, String url, AmazonPrerenderAttributes attributes) {

        PrerenderRequest newRequest = factory.createPrerenderRequest(webView, client, origin, url, attributes, this);
        LOG.debug("Scheduling new prerender request: {}", newRequest);

        // A duplicate has no handle yet, so cancel() takes the never-started path. The request is
        // still returned.
        if (activePrerenders.contains(newRequest) || waitingPrerenders.contains(newRequest)) {
            LOG.debug("Cancelled duplicate prerender request: {}", newRequest);
            newRequest.cancel();
        } else if (activePrerenders.tryAdd(newRequest) || activePrerenders.forceAdd(newRequest)) {
            LOG.debug("Prerender request added to activePrerenders: {}", newRequest);

            // On an engine failure, the request leaves the active set so it does not hold a slot
            // without a running prerender. The exception still reaches the caller.
            try {
                newRequest.addPrerender(prerenderManager);
            } catch (RuntimeException e) {
                //Rollback the data storage and rethrow the exception to the caller
                activePrerenders.remove(newRequest);
                throw e;
            }
        } else if (waitingPrerenders.forceAdd(newRequest)) {
            LOG.debug("Prerender request added to waitingPrerenders: {}", newRequest);
        } else {
            LOG.debug("Prerender request NOT added: {}", newRequest);
        }

        // Returned in every branch, including a cancelled duplicate and a request that was not
        // added.
        return newRequest;
    }

    /**
     * Maintenance call to manage scheduler state and start prerenders that were waiting.
     * @param handle The PrerenderHandle that is no longer in use by the prerender engine
     */
    @Override
    public synchronized void removeActiveAndStartNext(AmazonPrerenderHandle handle) {
        // Matches by handle identity, and an unknown handle changes nothing. The break right after
        // remove keeps the loop from advancing over the modified set.
        for (PrerenderRequest request : activePrerenders) {
            if (request.getHandle() == handle) {

                LOG.debug("Removing completed prerender request from activePrerenders: {}", request);
                activePrerenders.remove(request);

                // Promotion happens only after an active request was removed, so each completion
                // starts at most one waiting request.
                PrerenderRequest next = waitingPrerenders.takeHighestPriority();
                if (next != null) {
                    LOG.debug("Scheduling prerender request from waitingPrerenders: {}", next);
                    activePrerenders.tryAdd(next);
                    // A failed start is logged and rolled back instead of thrown, because this
                    // runs inside the onStop callback.
                    try {
                        next.addPrerender(prerenderManager);
                    } catch (RuntimeException e) {
                        LOG.error("Failed to schedule next prerender from waitingPrerenders: {}", next, e);
                        activePrerenders.remove(next);
                    }


                }
                break;
            }
        }
    }

    /**
     * Maintenance call to manage scheduler state when waiting queue requests are cancelled.
     * @param prerenderRequest The cancelled prerender action.
     */
    @Override
    public synchronized void removeWaiting(PrerenderRequest prerenderRequest) {
        // Compares references, so only the exact cancelled instance is removed. The break follows
        // the removal so iteration stops over the changed set.
        for (PrerenderRequest request : waitingPrerenders) {
            if (request == prerenderRequest) {
                LOG.debug("Removing cancelled prerender request from waitingPrerenders: {}", request);
                waitingPrerenders.remove(prerenderRequest);
                break;
            }
        }
    }
}
