/*
 * Delivers a GetDomainCategoryRequest outcome to the request's CategoryRequestHandler and runs on
 * the executor that the request posts to. Type 0 carries the response body: it is parsed as JSON
 * into a CollectionsCategory with source 1 and sent to onCategoryReceived. Type 1 carries an
 * Exception and is reported as a fetch error. Each path goes through
 * mCategoryResponseCallback.ifPresent, so nothing happens when no callback is set.
 */
package com.amazon.components.collections.category;

import android.util.Log;

import com.amazon.components.collections.model.CollectablePage;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable to send the {@link GetDomainCategoryRequest}'s response to {@link CategoryRequestHandler}.
 */
public final class GetDomainCategoryResponseRunnable implements Runnable {
    public final int callbackType;
    /**
     * Typed as Serializable because it holds either the String body or the Exception, and both are
     * Serializable.
     */
    public final Serializable response;
    public final GetDomainCategoryRequest request;

    public GetDomainCategoryResponseRunnable(GetDomainCategoryRequest request, Serializable response,
            int callbackType) {
        this.callbackType = callbackType;
        this.response = response;
        this.request = request;
    }

    @Override
    public void run() {
        switch (callbackType) {
            case 0:
                CategoryRequestHandler callback = this.request.mCallback;
                CollectablePage page = this.request.mCollectablePage;
                String response = (String) this.response;
                // A null body becomes a CategoryCallbackConsumer with case 0, which reports an
                // UnknownServiceException for the page.
                if (response == null) {
                    Log.e("cr_CategoryRequestHandler", "Received null response from category request.");
                    callback.mCategoryResponseCallback.ifPresent(new CategoryCallbackConsumer(0, page));
                    return;
                } else {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        // getString throws JSONException when either key is missing or null, so a
                        // result needs both fields.
                        String domainSilkMainCategory = jsonResponse.getString("domainSilkMainCategory");
                        String domainSilkSubCategory = jsonResponse.getString("domainSilkSubCategory");
                        callback.mCategoryResponseCallback.ifPresent((callback2) -> {
                            // Category source 1 is SERVICE.
                            CollectionsCategory collectionsCategory = new CollectionsCategory(domainSilkMainCategory, domainSilkSubCategory, 1);
                            callback2.onCategoryReceived(page, collectionsCategory);
                        });
                        return;
                    } catch (JSONException jsonException) {
                        Log.e("cr_CategoryRequestHandler", "Error when parsing response received from category request.", jsonException);
                        // Case 2 makes CategoryFetchErrorConsumer pass the exception on as a
                        // JSONException.
                        callback.mCategoryResponseCallback.ifPresent(new CategoryFetchErrorConsumer(page, jsonException, 2));
                        return;
                    }
                }
            // Any type other than 0 needs response to be an Exception; it is forwarded with case
            // 1.
            default:
                CategoryRequestHandler callback1 = this.request.mCallback;
                CollectablePage page1 = this.request.mCollectablePage;
                Exception exception = (Exception) this.response;
                callback1.mCategoryResponseCallback.ifPresent(new CategoryFetchErrorConsumer(page1, exception, 1));
                return;
        }
    }
}
