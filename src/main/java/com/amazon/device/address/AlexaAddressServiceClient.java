/*
 * Fetches device address suggestions from the Alexa address service and turns the best one into a
 * Location for AdressBasedLocationProvider. A call first asks TokenManagement for an OAuth access
 * token for the registered account, then queues a Volley JSON request carrying that token as a
 * bearer header. The response listener ranks suggestions by ADDRESS_TYPE_TO_SCORE. It then
 * delivers, caches or reports the result on the UI thread, where the provider's mIsRunning flag is
 * read and cleared. Token and HTTP errors go through AddressCallback.onFailure.
 */
package com.amazon.device.address;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.amazon.device.address.data.AddressSuggestion;
import com.amazon.device.address.data.AddressSuggestions;
import com.amazon.device.address.data.Coordinate;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.chromium.base.ThreadUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.device.geolocation.LocationProviderAdapter;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlexaAddressServiceClient {
    /**
     * Process-wide instance, created lazily by AdressBasedLocationProvider.start; this class never
     * assigns it.
     */
    public static AlexaAddressServiceClient sInstance;
    public final String mGetAddressSuggestionsEndpoint;
    public final MAPAccountManager mMAPAccountManager;
    public final RequestQueue mRequestQueue;
    public final TokenManagement mTokenManagement;

    public AlexaAddressServiceClient(Context context) {
        this.mMAPAccountManager = new MAPAccountManager(context);
        this.mTokenManagement = new TokenManagement(context);
        this.mRequestQueue = Volley.newRequestQueue(context);
        // Computed once per client, since the endpoint does not depend on the account or the
        // request.
        this.mGetAddressSuggestionsEndpoint = Uri.parse("https://api.amazonalexa.com").buildUpon().appendPath("v2").appendPath("devices").appendPath("~current").appendPath("address-suggestions").build().toString();
    }

    public final void callGetDeviceAddressSuggestions(final AddressCallback callback) {
        // The account from MAPAccountManager becomes the personId field of the request body; the
        // same call is repeated below to name the account whose token is fetched.
        String account = this.mMAPAccountManager.getAccount();
        final JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("personId", account);
        } catch (JSONException e) {
            RecordHistogram.recordBooleanHistogram("AlexaAddressServiceClient.GetDeviceAddressSuggestions.Success", false);
            callback.onFailure("Error in generating request body. Reason: " + e.getMessage());
        }
        // Token retrieval is asynchronous; the HTTP request is built and queued only inside
        // onSuccess, so nothing is sent when the token lookup fails.
        this.mTokenManagement.getToken(this.mMAPAccountManager.getAccount(), "com.amazon.dcp.sso.token.oauth.amazon.access_token", new Bundle(), new Callback() {
            @Override
            public final void onError(Bundle bundle) {
                // The failure text combines the message and numeric code from the result bundle
                // and goes to AddressCallback, which logs it and posts a generic failure.
                int errorCode = bundle.getInt("com.amazon.dcp.sso.ErrorCode");
                String errorMessage = "Error getting ATNA token: " + bundle.getString("com.amazon.dcp.sso.ErrorMessage") + " (code=" + errorCode + ")";
                Log.e("cr_AlexaAddressServiceClient", errorMessage);
                callback.onFailure(errorMessage);
            }

            @Override
            public final void onSuccess(Bundle bundle) {
                // A success bundle without the token value is treated as a failure instead of
                // sending a request with no credentials.
                String token = bundle.getString("value_key");
                if (token == null) {
                    RecordHistogram.recordBooleanHistogram("AlexaAddressServiceClient.GetDeviceAddressSuggestions.Success", false);
                    callback.onFailure("Empty ATAN token returned.");
                    return;
                }
                // Built once and returned by getHeaders below, so every attempt, including the
                // retry, carries the same bearer token.
                final Map<String, String> authHeader = Collections.singletonMap("Authorization", "Bearer ".concat(token));
                RecordHistogram.recordBooleanHistogram("AlexaAddressServiceClient.Aas.GetDeviceAddressSuggestionsRequestCount", false);
                final AddressCallback addressCallback = callback;
                // Method 0 is Volley's GET; requestBody is the JSON object filled above.
                Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(0, AlexaAddressServiceClient.this.mGetAddressSuggestionsEndpoint, requestBody, new Response.Listener<JSONObject>() {
                    @Override
                    public final void onResponse(JSONObject response) {
                        RecordHistogram.recordBooleanHistogram("AlexaAddressServiceClient.GetDeviceAddressSuggestions.Success", true);
                        // AddressSuggestions parses the response and exposes its entries as
                        // mItems.
                        List<AddressSuggestion> list = (response == null ? null : new AddressSuggestions(response)).mItems;
                        // Pick the suggestion with a known source, valid coordinates and the highest score.
                        AddressSuggestion suggestionByHighestPriority = null;
                        // A candidate needs a source listed in ADDRESS_TYPE_TO_SCORE and both
                        // coordinates present and not NaN. It replaces the current best only with
                        // a strictly higher score, so ties keep the earlier one. For HOME (2),
                        // SHIPPING (3), WORK (1) the loop picks HOME, switches to SHIPPING and
                        // skips WORK.
                        for (AddressSuggestion addressSuggestion: list) {
                            String addressSource = addressSuggestion.mAddressSource;
                            Coordinate coordinate = addressSuggestion.mCoordinate;
                            if (addressSource != null && AdressBasedLocationProvider.ADDRESS_TYPE_TO_SCORE.containsKey(addressSource) && coordinate != null && !Double.isNaN(coordinate.mLatitudeInDegrees) && !Double.isNaN(coordinate.mLongitudeInDegrees)) {
                                if (suggestionByHighestPriority != null) {
                                    String bestAddressSource = suggestionByHighestPriority.mAddressSource;
                                    if (bestAddressSource != null && AdressBasedLocationProvider.ADDRESS_TYPE_TO_SCORE.containsKey(bestAddressSource) && AdressBasedLocationProvider.ADDRESS_TYPE_TO_SCORE.get(addressSuggestion.mAddressSource).intValue() <= AdressBasedLocationProvider.ADDRESS_TYPE_TO_SCORE.get(bestAddressSource).intValue()) {
                                        continue;
                                    }
                                }
                                suggestionByHighestPriority = addressSuggestion;
                            }
                        }
                        final AddressSuggestion addressSuggestion2 = suggestionByHighestPriority;
                        // Building the Location and changing the provider's state happen on the UI
                        // thread, where start and postFailure also run.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                AdressBasedLocationProvider adressBasedLocationProvider = addressCallback.provider;
                                if (addressSuggestion2 != null) {
                                    // The fix uses the passive provider name, and each coordinate
                                    // field is set only when it is a number, so a NaN accuracy
                                    // leaves the Location without one.
                                    Location location = new Location("passive");
                                    Coordinate coordinate2 = addressSuggestion2.mCoordinate;
                                    if (coordinate2 != null) {
                                        double longitude = coordinate2.mLongitudeInDegrees;
                                        double latitude = coordinate2.mLatitudeInDegrees;
                                        if (!Double.isNaN(latitude)) {
                                            location.setLatitude((float) latitude);
                                        }
                                        double accuracy = coordinate2.mAccuracyInMeters;
                                        if (!Double.isNaN(longitude)) {
                                            location.setLongitude((float) longitude);
                                        }
                                        if (!Double.isNaN(accuracy)) {
                                            location.setAccuracy((float) accuracy);
                                        }
                                    }
                                    // Stamped with the current wall-clock and elapsed-realtime
                                    // time, so the fix counts as taken now.
                                    location.setTime(System.currentTimeMillis());
                                    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                                    // Cached before the running check, so a fix that arrives after
                                    // stop is still kept and served by the next start.
                                    AdressBasedLocationProvider.sCachedLocation = location;
                                    if (adressBasedLocationProvider.mIsRunning) {
                                        LocationProviderAdapter.onNewLocationAvailable(location);
                                        RecordHistogram.recordBooleanHistogram("AdressBasedLocationProvider.GeolocationResult.Success", true);
                                        adressBasedLocationProvider.mIsRunning = false;
                                        return;
                                    }
                                    return;
                                }
                                // When no suggestion qualifies, including an empty list, the
                                // failure is reported through the provider.
                                adressBasedLocationProvider.postFailure("Location data not available.");
                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public final void onErrorResponse(VolleyError volleyError) {
                        // The VolleyError's string form is logged and passed on as the detailed
                        // reason; the provider itself reports only a generic message.
                        String format = String.format("Error in calling the API %s ", volleyError);
                        Log.e("cr_AlexaAddressServiceClient", format);
                        RecordHistogram.recordBooleanHistogram("AlexaAddressServiceClient.GetDeviceAddressSuggestions.Success", false);
                        addressCallback.onFailure(format);
                    }
                }) {
                    @Override
                    public final String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

                    @Override
                    public final Map<String, String> getHeaders() {
                        return authHeader;
                    }
                };
                // A 30-second initial timeout, one retry and a backoff multiplier of 2. Volley
                // grows the timeout by its value times the multiplier, so the retry waits 30000 +
                // 60000 = 90000 ms.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 2.0f));
                // Queueing hands the request to Volley, which performs it off the calling thread
                // and later invokes exactly one of the two listeners.
                AlexaAddressServiceClient.this.mRequestQueue.add(jsonObjectRequest);
            }
        });
    }
}
