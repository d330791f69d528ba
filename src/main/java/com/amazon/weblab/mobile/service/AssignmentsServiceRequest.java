package com.amazon.weblab.mobile.service;

import android.net.Uri;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service request implementation for the /assignments end point.
 */
class AssignmentsServiceRequest extends ServiceRequest {
    private static final String CONTENT_TYPE_KEY = "content-type";
    
    private static final String WEBLAB_PARAM = "wl[]";
    
    private static final String JSON_CONTENT_TYPE = "application/json";
    
    private static final String ASSIGNMENT_PATH = "assignments/v2";
    
    private static final String WEBLABS = "Weblabs";
    
    private Collection<String> mWeblabs;
    
    /**
     * Creates an instance of AssignmentsServiceRequest using the following configurations to generate it.
     * 
     * @param settings          The client attributes
     * @param sessionInfo       The session information container.
     * @param customerInfo      The customer information container.
     * @param weblabs           The list of weblabs to include in the request
     */
    public AssignmentsServiceRequest(final IMobileWeblabClientAttributes settings,
            final SessionInfo sessionInfo, final CustomerInfo customerInfo,
            final Collection<String> weblabs) {
        super(settings, sessionInfo, customerInfo);
        
        // Rejected at construction, so the payload always names at least one weblab.
        if (weblabs == null || weblabs.isEmpty()) {
            throw new IllegalArgumentException("Weblabs can't be null or empty.");
        }
        
        // Kept by reference, so later changes to the collection change the payload.
        mWeblabs = weblabs;
    }
        
    @Override
    public void appendParamToUrl(Uri.Builder builder) {
        super.appendParamToUrl(builder);
        
        // Appended after the base path from super and not encoded again, so the segment must
        // already be URL-safe.
        builder.appendEncodedPath(ASSIGNMENT_PATH);
    }
    
    @Override
    public String constructPayload() throws MobileWeblabException {
        try {
            
            // Example: weblabs "A" and "B" give the payload {"Weblabs":["A","B"]}.
            JSONArray array = new JSONArray(mWeblabs);
            
            JSONObject obj = new JSONObject();
            obj.put(WEBLABS, array);
            return obj.toString();
        } catch (JSONException ex) {
            throw new MobileWeblabException("Cannot generate JSON object.", ex);
        }
    }
    
    @Override
    public Map<String, String> getHttpHeaders() {
        Map<String, String> headers = super.getHttpHeaders();
        // Changes the map returned by super and replaces any value already stored under the same
        // lowercase key.
        headers.put(CONTENT_TYPE_KEY, JSON_CONTENT_TYPE);
        return headers;
    }
}
