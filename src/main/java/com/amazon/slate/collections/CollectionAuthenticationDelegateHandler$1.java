/*
 * Receives the result of an access-token request and, on success, starts the category lookup that
 * the wrapped token callback describes. A missing or empty token is reported to that callback as a
 * failure instead. The callback's classId picks the path: 0 sends one page's domain, and any other
 * value sends a list of domains. Both paths store the response callback on the shared
 * CategoryRequestHandler before building a JSON payload, so payload errors can be reported through
 * it. They then hand a request carrying the token to the handler's thread-pool executor.
 */
package com.amazon.slate.collections;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.components.collections.category.AutoCategoryManagerTokenCallback;
import com.amazon.components.collections.category.AutoCategoryManager$CategoryResponseCallback;
import com.amazon.components.collections.category.BatchGetDomainCategoriesRequest;
import com.amazon.components.collections.category.CategoryRequestHandler;
import com.amazon.components.collections.category.BatchFetchErrorConsumer;
import com.amazon.components.collections.category.CategoryFetchErrorConsumer;
import com.amazon.components.collections.category.GetDomainCategoryRequest;
import com.amazon.components.collections.manager.CollectionsManager$3;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.identity.auth.device.api.Callback;
import com.google.common.collect.ImmutableList;

import java.util.Optional;
import java.util.concurrent.Executor;

import org.chromium.base.metrics.RecordHistogram;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CollectionAuthenticationDelegateHandler$1 implements Callback {

    /**
     * The caller's token callback; onSuccess reads the request kind, the manager whose request
     * handler is used, the page or domain list and the response callback from it.
     */
    public final AutoCategoryManagerTokenCallback val$callback;

    public CollectionAuthenticationDelegateHandler$1(AutoCategoryManagerTokenCallback callback) {
        val$callback = callback;
    }
    /**
     * Any token error is reported as a failure with a fixed message; no histogram is recorded on
     * this path, unlike both success paths.
     */
    @Override
    public void onError(Bundle bundle) {
        val$callback.onFailure("Failed to get access token.");
    }

    @Override
    public void onSuccess(Bundle bundle) {
        // The token is read from the bundle under "value_key"; TextUtils.isEmpty is true for both
        // null and empty, so either ends here with a failure and no request is sent.
        String accessToken = bundle.getString("value_key");
        if (TextUtils.isEmpty(accessToken)) {
            val$callback.onFailure("Access Token is empty.");
            return;
        }
        AutoCategoryManagerTokenCallback callback = val$callback;
        // The callback either requests the category of a single page or of a batch of domains.
        switch (callback.classId) {
            // classId 0 is a single-page lookup: collectablePage must hold a CollectablePage and
            // responseCallback an AutoCategoryManager$CategoryResponseCallback, or the casts below
            // throw.
            case 0:
                {
                    // The token fetch is recorded as successful only once a non-empty token is in
                    // hand.
                    RecordHistogram.recordBooleanHistogram(
                            "Collections.AutoCategoryManager.GetAccessToken", true);
                    CategoryRequestHandler requestHandler = callback.autoCategoryManager.mRequestHandler;
                    CollectablePage page = (CollectablePage) callback.collectablePage;
                    AutoCategoryManager$CategoryResponseCallback responseCallback =
                            (AutoCategoryManager$CategoryResponseCallback) callback.responseCallback;
                    // Stored before the payload is built so that the catch branch below can report
                    // through it; it replaces any callback an earlier single-page request left on
                    // the shared handler.
                    requestHandler.mCategoryResponseCallback = Optional.of(responseCallback);
                    JSONObject payload;
                    try {
                        // A null page or one with an empty domain is turned into an exception so
                        // it shares the catch path with JSON errors; the error consumer then gets
                        // the page (possibly null), the exception and 0.
                        if (page == null || TextUtils.isEmpty(page.getDomain())) {
                            throw new Exception("Invalid collectable page");
                        }
                        payload = new JSONObject();
                        payload.put("domain", page.getDomain());
                    } catch (Exception e) {
                        Log.e("cr_CategoryRequestHandler",
                                "Error when building payload for category request.");
                        requestHandler.mCategoryResponseCallback.ifPresent(
                                new CategoryFetchErrorConsumer(page, e, 0));
                        break;
                    }
                    Executor threadPoolExecutor = requestHandler.mThreadPoolExecutor;
                    String payloadString = payload.toString();
                    Executor uiThreadExecutor = requestHandler.mUiThreadExecutor;
                    // The request carries the page, a payload such as {"domain":"example.com"},
                    // the token, the handler as its callback and the UI-thread executor for that
                    // callback; the request itself then runs on the thread pool.
                    GetDomainCategoryRequest request = new GetDomainCategoryRequest();
                    request.mCollectablePage = page;
                    request.mPayload = payloadString;
                    request.mCallbackExecutor = uiThreadExecutor;
                    request.mCallback = requestHandler;
                    request.mAtnaToken = accessToken;
                    threadPoolExecutor.execute(request);
                    break;
                }
            // Any other classId is a batch lookup: collectablePage must hold an ImmutableList of
            // domains and responseCallback a CollectionsManager$3.
            default:
                {
                    RecordHistogram.recordBooleanHistogram(
                            "Collections.AutoCategoryManager.GetAccessToken", true);
                    CategoryRequestHandler requestHandler = callback.autoCategoryManager.mRequestHandler;
                    ImmutableList domains = (ImmutableList) callback.collectablePage;
                    CollectionsManager$3 batchResponseCallback =
                            (CollectionsManager$3) callback.responseCallback;
                    Executor threadPoolExecutor = requestHandler.mThreadPoolExecutor;
                    // An empty domain list stops here before the batch callback is stored or
                    // invoked, so nothing is reported back for this call.
                    if (domains.isEmpty()) {
                        break;
                    }
                    requestHandler.mBatchCategoriesResponseCallback = Optional.of(batchResponseCallback);
                    JSONObject payload;
                    try {
                        payload = new JSONObject();
                        // The list becomes a JSON array, so ["a.com","b.org"] gives
                        // {"domains":["a.com","b.org"]}; a JSONException is reported through the
                        // batch callback stored just above.
                        payload.put("domains", new JSONArray(domains));
                    } catch (JSONException e) {
                        Log.e("cr_CategoryRequestHandler",
                                "Error when building payload for batch categories request.");
                        requestHandler.mBatchCategoriesResponseCallback.ifPresent(
                                new BatchFetchErrorConsumer(e, 0));
                        break;
                    }
                    String payloadString = payload.toString();
                    // The batch request gets the payload, the thread-pool executor, the token and
                    // the handler, and is itself executed on that same pool.
                    threadPoolExecutor.execute(new BatchGetDomainCategoriesRequest(payloadString,
                            threadPoolExecutor, accessToken, requestHandler));
                    break;
                }
        }
    }
}
