/*
 * Builds the request that reports experiment triggers to the service. The constructor rejects a
 * null or empty trigger collection. The URL is the base class's URL with the triggers path added.
 * The body is a JSON object holding one entry per trigger. The headers are the base class's
 * headers plus a JSON content type.
 */
package com.amazon.weblab.mobile.service;

import android.net.Uri;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a triggers service request object.
 */
class TriggersServiceRequest extends ServiceRequest {

  /**
   * Appended as already-encoded text after the base class has added its own URL parts.
   */
  private static final String TRIGGER_PATH = "triggers/v2";

  private static final String CONTENT_TYPE_KEY = "content-type";
  private static final String JSON_CONTENT_TYPE = "application/json";

  private Collection<TreatmentAssignment> mTriggers;

  private static final String WEBLAB = "Weblab";
  private static final String TRIGGERS = "Triggers";
  private static final String ALLOCATION_VERSION = "AllocationVersion";
  private static final String TREATMENT = "Treatment";

  /**
   * Constructor
   *
   * @param welabAttributes
   *          Attributes that describe specific characteristics of this weblab
   *          mobile client, which are used by the weblab service.
   * @param session
   *          The session info of the request.
   * @param customer
   *          The customer info of the request.
   * @param triggers
   *          The triggers sent in the request payload.
   */
  public TriggersServiceRequest(IMobileWeblabClientAttributes welabAttributes, SessionInfo session, CustomerInfo customer,
      Collection<TreatmentAssignment> triggers) {
    super(welabAttributes, session, customer);

    // Checking here means constructPayload never sends an empty Triggers array.
    if (triggers == null) {
      throw new IllegalArgumentException("triggers can't null.");
    }

    if (triggers.isEmpty()) {
      throw new IllegalArgumentException("triggers can't be empty.");
    }

    this.mTriggers = triggers;
  }

  /**
   * @inheritDoc
   */
  @Override
  public void appendParamToUrl(Uri.Builder builder) {
    // The base parameters go first, so the triggers path segment always comes after them.
    super.appendParamToUrl(builder);
    builder.appendEncodedPath(TRIGGER_PATH);
  }

  /**
   * @inheritDoc
   */
  @Override
  public String constructPayload() throws MobileWeblabException {
    try {
      JSONArray triggersList = new JSONArray();
      // Field order inside each object is not guaranteed. One trigger gives
      // {"Triggers":[{"Weblab":w,"Treatment":t,"AllocationVersion":v}]}, and the array keeps the
      // collection's iteration order.
      for (TreatmentAssignment trigger : mTriggers) {
        JSONObject triggerJo = new JSONObject();
        triggerJo.put(WEBLAB, trigger.getWeblabName());
        triggerJo.put(TREATMENT, trigger.getTreatment());
        triggerJo.put(ALLOCATION_VERSION, trigger.getVersion());

        triggersList.put(triggerJo);
      }

      JSONObject triggersListJo = new JSONObject();
      triggersListJo.put(TRIGGERS, triggersList);

      return triggersListJo.toString();
    } catch (JSONException e) {
      // JSONException is checked, so it is wrapped to fit the declared MobileWeblabException.
      throw new MobileWeblabException("Cannot generate JSON object.", e);
    }
  }

  /**
   * @inheritDoc
   */
  @Override
  public Map<String, String> getHttpHeaders() {
    Map<String, String> params = super.getHttpHeaders();
    // Map.put replaces any content-type value the base class already set.
    params.put(CONTENT_TYPE_KEY, JSON_CONTENT_TYPE);

    return params;
  }
}
