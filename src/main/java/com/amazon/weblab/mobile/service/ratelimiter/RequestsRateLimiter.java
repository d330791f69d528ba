package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.service.IServiceProxy;
import com.amazon.weblab.mobile.service.InternalServerErrorException;
import com.amazon.weblab.mobile.service.MobileWeblabGetTreatmentAssignmentResponse;
import com.amazon.weblab.mobile.service.ServiceCallStatus;
import com.amazon.weblab.mobile.service.ThrottledServiceCallException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The RequestsRateLimiter class decides, through its request rate policies, if a particular request to the weblab service should be allowed to pass. All the requests hitting the service are
 * reported back to the requests rate policies.
 */
public final class RequestsRateLimiter implements IServiceProxy {

  /**
   * Interface that makes sure the service request is serviced only when RequestRatePolicy allows for the operation to be performed
   */
  public interface Operation<T> {
    // runs a function that makes the service call
    T enact() throws MobileWeblabException;
  }

  /**
   * Holds its own history and current policy, so one kind of call can be held back while the other
   * is not.
   */
  public static class RecordLimiter<T> {
    /**
     * The current request rate policy that currently in use
     */
    private RequestRatePolicy mCurrentPolicy;

    /**
     * Request history of this limiter
     */
    private RequestHistory mGetTreatmentAssignmentHistoryEntries;
    
    private String mClientIdentifier;


    /**
     * Request rate rules
     */
    private final List<RequestRatePolicy> mRequestRatePolicies = new ArrayList<RequestRatePolicy>();

    /**
     * Constructor
     * 
     * @param requestRatePolicies
     * @param clientIdentifier 
     */
    public RecordLimiter(List<RequestRatePolicy> requestRatePolicies, String clientIdentifier) {
      // Policies must be set up before the history, because the history size comes from the policy
      // list.
      initializePolicies(requestRatePolicies);
      initializeHistoryEntries();
      mClientIdentifier = clientIdentifier;
    }

    
    /**
     * Synchronized together with updateRateLimitPolicy, so the current policy and history are not
     * read during an update. The service call itself runs outside this lock.
     */
    private synchronized void evaluateIfRequestIsAllowed(SessionInfo session, CustomerInfo customer, Collection<String> weblabNames) throws MobileWeblabException {
      if (mCurrentPolicy != null && !mCurrentPolicy.allowRequest(session, customer, weblabNames, mGetTreatmentAssignmentHistoryEntries)) {
        // A rejected request throws here and adds no history entry. The history therefore only
        // records calls that reached the service.
        throw new MobileWeblabException(mCurrentPolicy.getClass().getSimpleName() + " rejected the request");
      }
    }
    

    /**
     * Initializes the history entries
     */
    private void initializeHistoryEntries() {
      // The history must hold the largest number of entries any policy asks for. The allow-all
      // policy asks for 0, and the default policies ask for 1.
      int historySizeNeeded = 0;
      for (RequestRatePolicy requestRatePolicy : mRequestRatePolicies) {
        historySizeNeeded = Math.max(historySizeNeeded, requestRatePolicy.historySizeRequired());
      }

      mGetTreatmentAssignmentHistoryEntries = new RequestHistory(historySizeNeeded);
    }
    

    /**
     * Makes the service request
     * 
     * @param operation
     *          the operation to perform
     * @param session
     * @param customer
     * @param weblabNames
     * @return the result of the operation
     * @throws MobileWeblabException
     */
    private T requestAndUpdatePolicies(Operation<T> operation, SessionInfo session, CustomerInfo customer, Collection<String> weblabNames) throws MobileWeblabException {
      // ERROR stays in place for any other exception, and the finally block records it as that.
      ServiceCallStatus serviceCallstatus = ServiceCallStatus.ERROR;
      T result = null;
      try {
        result = operation.enact();
        serviceCallstatus = ServiceCallStatus.SUCCESSFUL;
      } catch (ThrottledServiceCallException e) {
        serviceCallstatus = ServiceCallStatus.THROTTLED;
        // The status is set before rethrowing so the finally block records the right outcome.
        throw e;
      } catch (InternalServerErrorException e) {
        serviceCallstatus = ServiceCallStatus.INTERNAL_SERVER_ERROR;
        throw e;
      } finally {
        // Runs on success and on failure, so every call that reached the service adds exactly one
        // entry.
        updateRateLimitPolicy(session, customer, weblabNames, serviceCallstatus);
      }
      return result;
    }

    /**
     * Updates the rate limit policy based on a request to the service, its results and checks if some other policy takes precedence over current policy.
     * 
     * @param session
     *          request's session
     * @param customer
     *          request's customer
     * @param weblabNames
     *          request's weblab names
     * @param serviceCallStatus
     *          Service Call Status
     */
    private synchronized void updateRateLimitPolicy(SessionInfo session, CustomerInfo customer, Collection<String> weblabNames, ServiceCallStatus serviceCallStatus) {
      RequestHistory requestHistory = mGetTreatmentAssignmentHistoryEntries;

      // elapsedRealtime counts from boot and ignores wall-clock changes. Both policies compare
      // against this value.
      requestHistory.addEntry(new RequestEntry(session, customer, weblabNames, serviceCallStatus, SystemClock.elapsedRealtime()));

      // Check and update the policy
      for (RequestRatePolicy policy : mRequestRatePolicies) {
        // The first applicable policy in list order wins. The allow-all policy is last and always
        // applies, so a success switches back to it. Policies after the winner are not asked.
        if (policy.isPolicyApplicable(requestHistory)) {
          mCurrentPolicy = policy;
          break;
        }
      }
    }
    
    

    /**
     * Adds the policies to the request rate policy
     * 
     * @param requestRatePolicies
     */
    private void initializePolicies(List<RequestRatePolicy> requestRatePolicies) {
      // The list order given by the caller is the priority order. The allow-all policy is appended
      // as the final fallback.
      mRequestRatePolicies.addAll(requestRatePolicies);
      AllowAllRequestRatePolicy defaultAllowRule = new AllowAllRequestRatePolicy();
      mRequestRatePolicies.add(defaultAllowRule);

      // Set the current policy to allow all policy always. If this policy is not initialized and updated reqeust can be allowed for unforseen situations
      mCurrentPolicy = defaultAllowRule;
    }
    /**
     * After the request rate policy is evaluated and allows the operation, this function is called to perform the operation and subsequently updating to the set request rate policy
     * 
     * @param operation
     *          the operation to perform if request rate policy allows
     * @param session
     * @param customer
     * @param weblabNames
     * @return returns the value of the type of operation performed
     * @throws MobileWeblabException
     */
    public T checkAndSendRequest(Operation<T> operation, SessionInfo session, CustomerInfo customer, Collection<String> weblabNames) throws MobileWeblabException {
      // A rejection throws before the operation runs, so the service is never called in that case.
      evaluateIfRequestIsAllowed(session, customer, weblabNames);
      return requestAndUpdatePolicies(operation, session, customer, weblabNames);
    }
  }

  /**
   * Default policy that always allows the request
   */
  public static class AllowAllRequestRatePolicy implements RequestRatePolicy {
    /**
     * Private, so instances are only created inside RequestsRateLimiter.
     */
    private AllowAllRequestRatePolicy() {
    }

    @Override
    public boolean allowRequest(SessionInfo session, CustomerInfo customer, Collection<String> weblabNames, RequestHistory requestHistory) {
      return true;
    }

    @Override
    public int historySizeRequired() {
      return 0;
    }

    @Override
    public boolean isPolicyApplicable(RequestHistory requestHistory) {
      return true;
    }
  }

  
  /**
   * Fresh policy instances are made on every call, each with its own random jitter.
   */
  private static List<RequestRatePolicy> createRatePoliciesOrderedByPriority() {
    List<RequestRatePolicy> requestRatePolicies = new ArrayList<RequestRatePolicy>(2);

    // The top most list element should have the higher priority. If more than one policies apply, higher priority policy takes precedence. For example, if in a same request flow, server
    // responds with
    // throttled error and internal server error, exponential back off policy will take precedence as it is before the throttled policy in the list.
    requestRatePolicies.add(new ExponentialBackoffRequestRatePolicy());
    requestRatePolicies.add(new ThrottledRequestRatePolicy());

    return requestRatePolicies;
  }

  /**
   * The service proxy to make the actual requests
   */
  private final IServiceProxy mServiceProxy;
  /**
   * Used by getTreatmentAssignments. recordLimiterRT is used by recordTrigger.
   */
  private final RecordLimiter<MobileWeblabGetTreatmentAssignmentResponse> recordLimiterGA;
  private final RecordLimiter<MobileWeblabTriggerResult> recordLimiterRT;

  /**
   * An empty weblab collection passes. Only null values are rejected.
   */
  private void validateParams(SessionInfo session, CustomerInfo customer, Collection<String> weblabNames) {
    if (session == null) {
      throw new IllegalArgumentException("Session can't be null");
    }

    if (customer == null) {
      throw new IllegalArgumentException("Customer can't be null");
    }

    if (weblabNames == null) {
      throw new IllegalArgumentException("Weblab list can't be null");
    }
  }
  
  @Override
  public MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(final SessionInfo session, final CustomerInfo customer, final Collection<String> weblabNames) throws MobileWeblabException {
    validateParams(session, customer, weblabNames);
    return recordLimiterGA.checkAndSendRequest(new Operation<MobileWeblabGetTreatmentAssignmentResponse>() {
      @Override
      public MobileWeblabGetTreatmentAssignmentResponse enact() throws MobileWeblabException {
        return mServiceProxy.getTreatmentAssignments(session, customer, weblabNames);
      }          
    }, session, customer, weblabNames);
  }

  @Override
  public MobileWeblabTriggerResult recordTrigger(final TreatmentAssignment assignment, final SessionInfo session, final CustomerInfo customer) throws MobileWeblabException {
    // The assignment is read before validation, so a null assignment fails with
    // NullPointerException, not IllegalArgumentException.
    Set<String> weblabNames = Collections.singleton(assignment.getWeblabName());
    validateParams(session, customer, Collections.singleton(assignment.getWeblabName()));
    return recordLimiterRT.checkAndSendRequest(new Operation<MobileWeblabTriggerResult>() {
      @Override
      public MobileWeblabTriggerResult enact() throws MobileWeblabException {
        return mServiceProxy.recordTrigger(assignment, session, customer);
      }
    }, session, customer, weblabNames);
  }

  public RequestsRateLimiter(IServiceProxy proxy, String clientToken) {
    this(proxy,
         new RecordLimiter<MobileWeblabGetTreatmentAssignmentResponse>(createRatePoliciesOrderedByPriority(), clientToken),
         new RecordLimiter<MobileWeblabTriggerResult>(createRatePoliciesOrderedByPriority(), clientToken));
  }
  
  public RequestsRateLimiter(IServiceProxy proxy, List<RequestRatePolicy> requestRatePolicies, String clientToken) {
    this.mServiceProxy = proxy;
    // Both limiters get the same policy instances. State kept inside a policy, such as the backoff
    // wait, is therefore shared between the two kinds of call, while histories and current
    // policies stay separate.
    this.recordLimiterGA = new RecordLimiter<MobileWeblabGetTreatmentAssignmentResponse>(requestRatePolicies, clientToken);
    this.recordLimiterRT = new RecordLimiter<MobileWeblabTriggerResult>(requestRatePolicies, clientToken);
  }
  
  /**
   * Constructor with the given record limiters
   * 
   * @param proxy
   *          the server service proxy
   * @param recordLimiterGA 
   * @param recordLimiterRT 
   */
  public RequestsRateLimiter(IServiceProxy proxy,
                             RecordLimiter<MobileWeblabGetTreatmentAssignmentResponse> recordLimiterGA,
                             RecordLimiter<MobileWeblabTriggerResult> recordLimiterRT) {
    // The given limiters are used as they are, with no policy list built here.
    this.mServiceProxy = proxy;
    this.recordLimiterGA = recordLimiterGA;
    this.recordLimiterRT = recordLimiterRT;
  }
}
