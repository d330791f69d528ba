/*
 * Sends one POST to the categorization service with a caller-built JSON payload and an access
 * token, then turns a successful reply into a map from domain to CollectionsCategory. The network
 * work runs on whatever thread calls run, in three stages: open and configure the connection,
 * write the payload, then read the status and body. Each outcome goes back through
 * mCallbackExecutor to the handler's optional batch callback, and parsing of a successful body
 * also runs there. The three stage catch blocks each log, post the exception and record the same
 * failure histogram, and once the payload stage is reached the connection is disconnected on both
 * success and failure.
 */
package com.amazon.components.collections.category;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.net.NetworkTrafficAnnotationTag;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represent the batch domain categories request that will be sent to gather the categories from
 * the categorization service.
 */
public final class BatchGetDomainCategoriesRequest implements Runnable {
    private static final String TAG = "cr_BatchGetDomainCategoriesRequest";

    static {
        new NetworkTrafficAnnotationTag("silk_batch_get_domain_categories");
    }

    /**
     * JSON request body, sent as UTF-8 bytes to match the declared charset.
     */
    public final String mPayload;

    /**
     * Executor on which every result or error callback runs, including parsing of the response
     * JSON.
     */
    public final Executor mCallbackExecutor;

    public final String mAtnaToken;

    /**
     * Handler whose batch response callback receives results; when null the request still runs but
     * nothing is delivered.
     */
    public final CategoryRequestHandler mCallback;

    /**
     * Creates an instance of {@link BatchGetDomainCategoriesRequest}.
     *
     * @param payload the payload that should be passed in the request.
     * @param callbackExecutor the executor that should be used to process the response received.
     * @param atnaToken the auth token that should be used to authenticate user for the request.
     * @param responseCallback the callback to notify after the response is received.
     */
    public BatchGetDomainCategoriesRequest(
            String payload,
            Executor callbackExecutor,
            String atnaToken,
            CategoryRequestHandler responseCallback) {

        mPayload = payload;
        mCallbackExecutor = callbackExecutor;
        mCallback = responseCallback;
        mAtnaToken = atnaToken;
    }

    /** Records response code returned from the service. */
    public static void recordResponseCode(int responseCode) {
        // Buckets the status by class, and a 400 or 401 bumps both its own counter and
        // ClientError: 401 records UnAuthorized and ClientError, 404 only ClientError, 503
        // ServiceError, and 302 or any code below 200 lands in Other.
        if (responseCode >= 200 && responseCode < 300) {
            RecordHistogram.recordCount100Histogram(
                    1, "Collections.BatchGetDomainCategoryRequest.ServiceResponseCode.Success");
        } else if (responseCode >= 400 && responseCode < 500) {
            if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                RecordHistogram.recordCount100Histogram(
                        1,
                        "Collections.BatchGetDomainCategoryRequest.ServiceResponseCode.BadRequest");
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                RecordHistogram.recordCount100Histogram(
                        1,
                        "Collections.BatchGetDomainCategoryRequest.ServiceResponseCode.UnAuthorized");
            }
            RecordHistogram.recordCount100Histogram(
                    1,
                    "Collections.BatchGetDomainCategoryRequest.ServiceResponseCode.ClientError");
        } else if (responseCode >= 500 && responseCode < 600) {
            RecordHistogram.recordCount100Histogram(
                    1, "Collections.BatchGetDomainCategoryRequest.ServiceResponseCode.ServiceError");
        } else {
            RecordHistogram.recordCount100Histogram(
                    1, "Collections.BatchGetDomainCategoryRequest.ServiceResponseCode.Other");
        }
    }

    @Override
    public void run() {
        // Local copies let the anonymous runnables below capture the executor and handler.
        final Executor mCallbackExecutor = this.mCallbackExecutor;
        final CategoryRequestHandler mCallback = this.mCallback;
        HttpURLConnection connection = null;
        try {
            URL url =
                    new URL(
                            "https://categorization.example");
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Both timeouts are 15000 ms; a slow connect or read throws in a later stage and is
            // reported through that stage's error path.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
        } catch (Exception e) {
            Log.e(
                    TAG,
                    "Error when creating HTTP connection for batch domain categories request.",
                    e);
            // Without a handler there is no one to notify, but the failure histogram below is
            // still recorded.
            if (mCallback != null) {
                mCallbackExecutor.execute(
                        new Runnable() {
                            @Override
                            public final void run() {
                                // The exception reaches the caller only if the batch callback
                                // Optional is present; an empty Optional drops it silently.
                                mCallback.mBatchCategoriesResponseCallback.ifPresent(
                                        new CategoryCallbackConsumer(1, e));
                            }
                        });
            }
            RecordHistogram.recordCount100Histogram(
                    1, "Collections.BatchGetDomainCategoryRequest.ExceptionParsingResponse");
            return;
        }

        // The access token and JSON content type are attached to every request before any body is
        // written.
        connection.setRequestProperty("x-amz-access-token", mAtnaToken);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setRequestProperty("Content-Encoding", "amz-1.0");
        // Names the remote batch operation the service should run for this body.
        connection.setRequestProperty(
                "X-Amz-Target",
                "com.amazon.cloud9domaincategorizationservice."
                        + "Cloud9DomainCategorizationService.BatchGetDomainCategories");

        try {
            // Get Request's output stream:
            // use try to auto close the stream even in case of exception thrown.
            try (OutputStream os = connection.getOutputStream()) {
                byte[] payload = mPayload.getBytes("utf-8");
                os.write(payload, 0, payload.length);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error when getting response stream from batch domain categories request.", e);
            if (mCallback != null) {
                mCallbackExecutor.execute(
                        new Runnable() {
                            @Override
                            public final void run() {
                                mCallback.mBatchCategoriesResponseCallback.ifPresent(
                                        new CategoryCallbackConsumer(1, e));
                            }
                        });
            }
            RecordHistogram.recordCount100Histogram(
                    1, "Collections.BatchGetDomainCategoryRequest.ExceptionParsingResponse");
            // Disconnect here because this early return never reaches the finally of the read
            // stage.
            connection.disconnect();
            return;
        }

        try {
            // The status is recorded before branching, so it is counted even if reading the body
            // fails afterwards.
            int responseCode = connection.getResponseCode();
            recordResponseCode(responseCode);
            if (responseCode >= 200 && responseCode < 300) {
                try (InputStream responseStream = connection.getInputStream();
                        ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream()) {
                    // Copies the stream in 8192-byte chunks until read returns -1, so the whole
                    // body is buffered before it is decoded as UTF-8.
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = responseStream.read(buffer)) != -1) {
                        responseBuffer.write(buffer, 0, bytesRead);
                    }
                    final String responsePayload = responseBuffer.toString("utf-8");
                    if (mCallback != null) {
                        // Parsing is deferred to the callback executor, so this thread only moves
                        // bytes and hands over the string.
                        mCallbackExecutor.execute(
                                new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (responsePayload == null) {
                                            Log.e(
                                                    "cr_CategoryRequestHandler",
                                                    "Received null response from batch categories request.");
                                            mCallback.mBatchCategoriesResponseCallback.ifPresent(
                                                    new BatchUnknownServiceErrorConsumer());
                                            return;
                                        }
                                        try {
                                            HashMap<String, CollectionsCategory> categories =
                                                    new HashMap<>();
                                            // For a body such as
                                            // {"domainCategoryEntryList":[{"domain":"a.com","domainCategoryResponse":{"domainSilkMainCategory":"News","domainSilkSubCategory":"World"}}]}
                                            // the loop maps a.com to a category built from News
                                            // and World.
                                            JSONArray entries =
                                                    new JSONObject(responsePayload)
                                                            .getJSONArray("domainCategoryEntryList");
                                            for (int i = 0; i < entries.length(); i++) {
                                                JSONObject entry = entries.getJSONObject(i);
                                                String domain = entry.getString("domain");
                                                JSONObject categoryResponse =
                                                        entry.getJSONObject("domainCategoryResponse");
                                                String mainCategory =
                                                        categoryResponse.getString(
                                                                "domainSilkMainCategory");
                                                String subCategory =
                                                        categoryResponse.getString(
                                                                "domainSilkSubCategory");
                                                // A domain listed twice keeps only its last entry,
                                                // since put replaces the earlier value.
                                                categories.put(
                                                        domain,
                                                        new CollectionsCategory(
                                                                mainCategory, subCategory, 1));
                                            }
                                            // The map is delivered once, after every entry has
                                            // parsed; an empty entry list delivers an empty map.
                                            mCallback.mBatchCategoriesResponseCallback.ifPresent(
                                                    new CategoryCallbackConsumer(
                                                            2, categories));
                                        } catch (JSONException e) {
                                            // A missing key or malformed JSON in any entry fails
                                            // the whole batch with no partial map, and unlike the
                                            // stage catches this path records no histogram.
                                            Log.e(
                                                    "cr_CategoryRequestHandler",
                                                    "Error when parsing response received from batch categories request.",
                                                    e);
                                            mCallback.mBatchCategoriesResponseCallback.ifPresent(
                                                    new BatchFetchErrorConsumer(
                                                            e, 1));
                                        }
                                    }
                                });
                    }
                }
            } else {
                // For a non-2xx status the error body is read and folded into an IOException with
                // the code and body, so it takes the common catch below.
                try (InputStream responseStream = connection.getErrorStream();
                        ByteArrayOutputStream errorBuffer = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = responseStream.read(buffer)) != -1) {
                        errorBuffer.write(buffer, 0, bytesRead);
                    }
                    String errorBody = errorBuffer.toString("utf-8");
                    throw new IOException(
                            "Server returned HTTP response code: "
                                    + responseCode
                                    + " with body: "
                                    + errorBody);
                }
            }
        } catch (Exception e) {
            // Covers failures of getResponseCode, of reading the success stream, and the
            // IOException thrown for non-2xx replies.
            Log.e(
                    TAG,
                    "Error when reading response payload from domain category request.",
                    e);
            if (mCallback != null) {
                mCallbackExecutor.execute(
                        new Runnable() {
                            @Override
                            public final void run() {
                                mCallback.mBatchCategoriesResponseCallback.ifPresent(
                                        new CategoryCallbackConsumer(1, e));
                            }
                        });
            }
            RecordHistogram.recordCount100Histogram(
                    1, "Collections.BatchGetDomainCategoryRequest.ExceptionParsingResponse");
        } finally {
            // Runs on success and failure alike; any callback already posted only holds the
            // buffered string, so it does not depend on the open connection.
            connection.disconnect();
        }
    }
}
