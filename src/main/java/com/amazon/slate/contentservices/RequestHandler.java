package com.amazon.slate.contentservices;

import com.amazon.slate.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object used to send requests to R13s and fetch back responses asynchronously. Requests are
 * created using the {@link R13sRequestFactory} with different implementations of
 * {@link Request$Preparator}.
 */
public final class RequestHandler implements BridgeObserver {
    public final RequestHandler$PageHandler mPageHandler;
    public final Request$Preparator mPreparator;
    public final Request mRequest;
    public final Response$Parser mParser;

    public RequestHandler$Observer mObserver;
    public RequestHandler$OnDestroyObserver mDestroyObserver = () -> {};

    public R13sRequestFactory$Parser mLastResponse;

    public RequestHandler(final R13sRequestFactory$1 requestConfig, Response$Parser parser) {
        mPreparator = requestConfig.val$preparator;
        mRequest = "GET".equals(requestConfig.val$method)
                ? new Request$GetRequest(requestConfig, this)
                : new Request$PostRequest(requestConfig, this);
        mParser = parser;
        mPageHandler = new RequestHandler$PageHandler();
        // An empty token is sent for the first request. GetRequest drops it because it is empty.
        mPageHandler.mToken = "";
    }

    /**
     * Sends the request to the API endpoint. If the request is not approved in the checks
     * implemented by the {@link Request$Preparator}, the processing stops here.
     */
    public void sendRequest() {
        // Without an observer nobody would receive the result, so nothing is sent.
        if (null == mObserver)
            return;
        if (!mPreparator.prepare(mRequest)) {
            mObserver.onNoRequestDone();
            return;
        }

        // add boilerplate
        mRequest.addParam(mPageHandler.mToken, "pageToken");

        // A released bridge, or a request still waiting for its response, drops this send.
        // Parameters added above stay on the request.
        if (null == mRequest.mBridge || mRequest.mInProgress) {
            return;
        }
        mRequest.mBridge.setContent(mRequest.getPayload());
        // Set before the native call, so another sendRequest() before the response arrives is
        // ignored.
        mRequest.mInProgress = true;
        mRequest.mBridge.getRecommendations();
    }

    @Override // from BridgeObserver
    public void onResponseDone(String content) {
        JSONObject responseJSON = null;
        try {
            responseJSON = new JSONObject(content);
        } catch (JSONException e) { // intentional no-op
        }

        // The response's pageToken becomes the token for the next request. A missing token resets
        // it to empty.
        mPageHandler.mToken = JSONUtils.getStringFromJSONNoException("pageToken", responseJSON);
        if (null == mPageHandler.mToken) {
            mPageHandler.mToken = "";
        }

        // Unparseable content reaches the parser as null.
        mLastResponse = (R13sRequestFactory$Parser) mParser.parse(responseJSON);
        mObserver.onResponseReceived(mLastResponse);
    }
}
