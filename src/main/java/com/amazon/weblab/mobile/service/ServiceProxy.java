/*
 * Fetches treatment assignments from the weblab service and records triggers there, sending each
 * request through a ServiceClient to a base path chosen from the session's marketplace and the
 * configured endpoint. Service assignments are turned into TreatmentAssignment maps that expire
 * after the response's max-age, or after the default TTL when the response has none. Triggers pass
 * through a RequestFilterCache keyed by session, customer and treatment. recordTrigger adds an
 * entry for 60 seconds before sending, and recordTriggerImpl then resets it to the service TTL.
 * Both public calls bump a failure counter on any throwable and record an invoke timer in
 * nanoseconds only on success.
 */
package com.amazon.weblab.mobile.service;

import android.util.Log;

import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.metrics.IMobileWeblabMetricClient;
import com.amazon.weblab.mobile.metrics.Metrics;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.Interval;
import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;
import com.amazon.weblab.mobile.utils.TestUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Proxy class hosting the logic for fetching treatment assignments from and recording triggers at the service.
 */
class ServiceProxy implements IServiceProxy {
    private BasePathProvider mBasePathProvider;

    private ServiceClient mClient;

    private IMobileWeblabClientAttributes mAttributes;

    private Interval mDefaultTtl;

    private MobileWeblabServiceEndpoint mEndpointType;

    /**
     * Remembers recently sent triggers so that recordTrigger can answer repeats locally while
     * their entry lasts.
     */
    private RequestFilterCache mRequestFilterCache;
    
    /**
     * Told when the service answers a trigger with an assignment for that weblab, meaning the
     * caller's treatment disagrees with the service.
     */
    private ITriggerRequestListener mListener;
    
    private IMobileWeblabMetricClient mMetricClient;

    /**
     * All arguments, and the TTL, endpoint and weblab map inside them, are checked up front so
     * later code can use them without null checks.
     */
    public ServiceProxy(IMobileWeblabClientAttributes attr, IMobileWeblabRuntimeConfiguration runtimeConf,
                         ITriggerRequestListener treatmentValidationListener, IMobileWeblabMetricClient metricClient) {

        if (treatmentValidationListener == null) {
            throw new IllegalArgumentException("listener can't be null.");
        }

        if (attr == null) {
            throw new IllegalArgumentException("attr can't be null.");
        }

        if (attr.getWeblabs() == null) {
            throw new IllegalArgumentException("weblab map in attr can't be null.");
        }

        if (runtimeConf == null) {
            throw new IllegalArgumentException("runtimeConf can't be null.");
        }

        if (runtimeConf.getTtl() == null) {
            throw new IllegalArgumentException("ttl in runtimeConf can't be null.");
        }

        if (runtimeConf.getEndpoint() == null) {
            throw new IllegalArgumentException("endpoint in runtimeConf can't be null.");
        }

        if (metricClient == null) {
            throw new IllegalArgumentException("metricClient can't be null.");
        }

        mListener = treatmentValidationListener;
        mAttributes = attr;
        mDefaultTtl = runtimeConf.getTtl();
        mEndpointType = runtimeConf.getEndpoint();
        mMetricClient = metricClient;

        mRequestFilterCache = new RequestFilterCache(mAttributes.getIdentifier());

        mBasePathProvider = new BasePathProvider();
        // ServiceClient also throws IllegalArgumentException if the configured retry count is
        // negative or the identifier is empty.
        mClient = new ServiceClient(runtimeConf.getNetworkRetries(), attr.getIdentifier());
    }

    private Map<String, TreatmentAssignment> constructRecordTriggerMap(MobileWeblabGetTreatmentAssignmentResponse response) {
        return response.getTreatmentAssignments();
    }

    /**
     * Walks the requested names rather than the service map, so assignments for weblabs that were
     * not asked for are dropped and requested ones missing from the reply are skipped. Every entry
     * shares the same validFrom and validTo. For example, a TTL of 300 seconds at a current time
     * of 1,000,000 ms gives an expiration of 1,300,000 ms.
     */
    private MobileWeblabGetTreatmentAssignmentResponse constructTreatmentMap(Collection<String> weblabNames,
        Map<String, ServiceAssignment> assignments, Interval cache_ttl) throws MobileWeblabException {

        // A response without a TTL uses the runtime configuration's default.
        if (cache_ttl == null) {
            cache_ttl = mDefaultTtl;
        }

        Long currentTime = System.currentTimeMillis();
        Long expiration = currentTime + cache_ttl.convertTo(TimeUnit.MILLISECONDS);
        Map<String, TreatmentAssignment> treatmentAssignmentMap = new HashMap<String, TreatmentAssignment>(assignments.size());
        for (String weblabName : weblabNames) {

            if (!assignments.containsKey(weblabName)) {

                continue;
            }

            ServiceAssignment serviceAssignment = assignments.get(weblabName);
            String tid = serviceAssignment.getVersion();
            String treatment = serviceAssignment.getTreatment();

            // Without a treatment the version is Default; with a treatment but no version it is Locked.
            if (treatment == null || tid == null) {
                tid = "com.amazon.weblab.mobile.version.Default";
                if (treatment != null) {
                    tid = "com.amazon.weblab.mobile.version.Locked";
                }
            }

            // Fall back to the locally configured treatment.
            if (treatment == null) {
                treatment = mAttributes.getWeblabs().get(weblabName);
            }

            // A weblab with neither a service treatment nor a local one is left out of the result.
            if (treatment != null) {
                // mayTrigger always comes from the service entry, even when the treatment value
                // came from the local weblab map.
                boolean mayTrigger = serviceAssignment.getMayTrigger();
                treatmentAssignmentMap.put(weblabName,
                    createTreatmentAssignment(weblabName, treatment, tid, currentTime, expiration, mayTrigger));
            }
        }

        return new MobileWeblabGetTreatmentAssignmentResponse(treatmentAssignmentMap);
    }

    /**
     * Internal helper to create TreatmentAssignment object for indicated parameters.
     * 
     * @param weblabName
     *            Name of weblab.
     * @param treatment
     *            Treatment value.
     * @param tid
     *            Treatment Id.
     * @param validFrom
     *            Indicates when treatment is valid from.
     * @param validTo
     *            Indicates when treatment is valid to.
     * @param mayTrigger
     *            MayTrigger param for treatment.
     * @return the treatment assignment.
     */
    private static TreatmentAssignment createTreatmentAssignment(String weblabName, String treatment, String tid, Long validFrom, Long validTo, boolean mayTrigger) {
        // The final argument is always 0 for assignments built here.
        return new TreatmentAssignment(weblabName, treatment, tid, validFrom, validTo, mayTrigger, 0L);
    }

    /**
     * Sends a trigger for one treatment and returns SUCCESSFUL unless the reply carries an
     * assignment for that weblab. In that case it returns REJECTED_FOR_ALLOCATION_MISMATCH and
     * passes the service's assignment to the listener.
     */
    private MobileWeblabTriggerResult recordTriggerImpl(TreatmentAssignment treatment, SessionInfo sessionInfo, CustomerInfo customerInfo) throws MobileWeblabException {
        final long invokeTime = System.nanoTime();
        String basePath = mBasePathProvider.getBasePath(sessionInfo.getMarketplaceId(), mEndpointType);
        ServiceRequest request =
            new TriggersServiceRequest(mAttributes, sessionInfo, customerInfo, Collections.singleton(treatment));
        MobileWeblabTriggerResult triggerResult;
        try {
            ServiceResponse response = null;

            try {
                response = mClient.invoke(basePath, request);
                // A 204 reply without a usable Cache-Control header still gets a 60-second TTL
                // from ServiceResponse, so this branch runs for it too.
                if (response.getTtl() != null) {
                    long ttlSeconds = response.getTtl().convertTo(TimeUnit.SECONDS);
                    // A max-age of zero, including an unparseable value that ServiceResponse turns
                    // into 0, is raised to 60 seconds so the cache entry still filters repeats.
                    // For example, "max-age=abc" gives 0, which becomes 60.
                    if (ttlSeconds == 0L) {
                        ttlSeconds = 60L;
                    }
                    // Replaces the 60-second entry that recordTrigger added before sending with
                    // one lasting the service's TTL.
                    mRequestFilterCache.addTriggerRequest(sessionInfo, customerInfo, treatment, ttlSeconds);
                }
            } catch (IOException e) {
                if (TestUtils.isUnderTest()) {
                    treatment.getTreatment();
                }

                // Both failures from the client, including a URL of 8190 or more characters and an
                // HTTP 413, reach the caller as MobileWeblabException.
                throw new MobileWeblabException(e);
            } catch (UriTooLongException e) {
                if (TestUtils.isUnderTest()) {
                    treatment.getTreatment();
                }

                throw new MobileWeblabException(e);
            }

            Map<String, ServiceAssignment> assignments = response.getAssignments();

            triggerResult = MobileWeblabTriggerResult.SUCCESSFUL;
            // A 204 reply has an empty assignment map, so it always counts as SUCCESSFUL.
            if (assignments.containsKey(treatment.getWeblabName())) {
                triggerResult = MobileWeblabTriggerResult.REJECTED_FOR_ALLOCATION_MISMATCH;
            }

            // Notify the listener about the assignment the service returned for this weblab.
            if (triggerResult == MobileWeblabTriggerResult.REJECTED_FOR_ALLOCATION_MISMATCH) {
                // The mismatch map gets the reply's TTL, so the corrected assignment expires when
                // the service says it should.
                Map<String, TreatmentAssignment> weblabsToTreatments =
                    constructRecordTriggerMap(
                        constructTreatmentMap(Collections.singleton(treatment.getWeblabName()),
                            response.getAssignments(), response.getTtl()));
                mListener.notifyMismatchAllocation(sessionInfo, customerInfo, weblabsToTreatments);
                if (TestUtils.isUnderTest()) {
                    treatment.getTreatment();
                }
            } else {
                if (TestUtils.isUnderTest()) {
                    treatment.getTreatment();
                }
            }
        } catch (Throwable e) {
            // Counts every failure from the try block, including listener and parsing errors, then
            // rethrows the original throwable unchanged.
            mMetricClient.recordCounter(Metrics.WMCRecordTriggerFailure, 1);
            throw e;
        }

        // Reached only when no exception was thrown, so the timer covers successful triggers
        // alone.
        mMetricClient.recordTimer(Metrics.WMCRecordTriggerInvokeTime, System.nanoTime() - invokeTime, true);
        return triggerResult;
    }

    @Override
    public MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments (
        SessionInfo sessionInfo, CustomerInfo customerInfo, Collection<String> weblabNames) throws MobileWeblabException {

        // An empty name collection returns before the sessionInfo check and before any network
        // call, so a null session is accepted in that case.
        if (weblabNames.isEmpty()) {
            return new MobileWeblabGetTreatmentAssignmentResponse(Collections.<String, TreatmentAssignment>emptyMap());
        }

        if (sessionInfo == null) {
            throw new IllegalArgumentException("sessionInfo can't be null.");
        }

        long start = System.nanoTime();
        String basePath = mBasePathProvider.getBasePath(sessionInfo.getMarketplaceId(), mEndpointType);
        ServiceRequest request = new AssignmentsServiceRequest(mAttributes, sessionInfo, customerInfo, weblabNames);
        MobileWeblabGetTreatmentAssignmentResponse treatmentAssignments;
        try {
            ServiceResponse response = null;

            try {
                response = mClient.invoke(basePath, request);

                Map<String, ServiceAssignment> assignments = response.getAssignments();
                // An empty map here also covers a 204 reply, which carries no assignments, so that
                // reply is treated as a failure for assignment fetches.
                if (assignments == null || assignments.isEmpty()) {
                    Log.e("MWAC", "Service doesn't return assignments.");
                    throw new MobileWeblabException("Service doesn't return assignments.");
                }

                assignments.size();

                // A weblab the service leaves out is dropped rather than filled from the local
                // map, since constructTreatmentMap skips names missing from the reply.
                treatmentAssignments = constructTreatmentMap(weblabNames, assignments, response.getTtl());
            } catch (IOException e) {
                Log.e("MWAC", "Exception retrieving assignments from service.", e);
                throw new MobileWeblabException(e);
            }
        } catch (Throwable e) {
            mMetricClient.recordCounter(Metrics.WMCGetTreatmentAssignmentsFailure, 1);
            throw e;
        }

        mMetricClient.recordTimer(Metrics.WMCGetTreatmentAssignmentsInvokeTime, System.nanoTime() - start, true);
        return treatmentAssignments;
    }

    @Override
    public MobileWeblabTriggerResult recordTrigger(TreatmentAssignment treatment, SessionInfo sessionInfo, CustomerInfo customerInfo) throws MobileWeblabException {
        if (treatment == null) {
            throw new IllegalArgumentException("treatment can't be null.");
        }

        if (sessionInfo == null) {
            throw new IllegalArgumentException("sessionInfo can't be null.");
        }

        // A hit returns SUCCESSFUL without contacting the service, even if the earlier send for
        // that entry failed.
        if (mRequestFilterCache.isCacheHit(sessionInfo, customerInfo, treatment)) {
            // The same trigger was already sent recently.
            return MobileWeblabTriggerResult.SUCCESSFUL;
        }

        // Cache the request before sending it, so that repeated triggers are filtered even if this one fails.
        mRequestFilterCache.addTriggerRequest(sessionInfo, customerInfo, treatment, 60);

        // Only this trigger's result is returned. Results of the queued triggers below are
        // discarded, and an exception from any of them propagates even though this trigger was
        // already sent.
        MobileWeblabTriggerResult result = recordTriggerImpl(treatment, sessionInfo, customerInfo);

        // Also trigger the treatments queued in the platform weblabs state.
        List<TreatmentAssignment> treatmentsToTrigger = PlatformWeblabsGlobalState.getTreatmentsToTrigger();
        // Queued treatments bypass the filter cache check and use the caller's session and
        // customer. Each one still adds a cache entry whenever its reply has a TTL.
        if (treatmentsToTrigger != null) {
            Iterator<TreatmentAssignment> itr = treatmentsToTrigger.iterator();
            while (itr.hasNext()) {
                TreatmentAssignment treatmentToPersist = itr.next();
                recordTriggerImpl(treatmentToPersist, sessionInfo, customerInfo);
            }
        }

        return result;
    }
}
