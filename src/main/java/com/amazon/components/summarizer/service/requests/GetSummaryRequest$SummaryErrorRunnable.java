/*
 * Delivers a failed summarization request: run reports the error code to the handler stored in the
 * request's SummarizationDriver$1, then records the failure time and a SummarizationRequest metric
 * carrying that code. GetSummaryRequest builds it with an empty request id when no response has
 * arrived.
 */
package com.amazon.components.summarizer.service.requests;

import com.amazon.components.summarizer.SummarizationDriver;
import com.amazon.components.summarizer.SummarizationDriver$1;
import com.amazon.components.summarizer.SummarizationDriver$Callback;

import java.util.Optional;

import org.chromium.base.metrics.RecordHistogram;

public final class GetSummaryRequest$SummaryErrorRunnable implements Runnable {
    public final GetSummaryRequest getSummaryRequest;
    public final String requestId;
    public final int errorCode;

    public GetSummaryRequest$SummaryErrorRunnable(GetSummaryRequest getSummaryRequest, String requestId, int errorCode) {
        this.getSummaryRequest = getSummaryRequest;
        this.requestId = requestId;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        SummarizationDriver$1 callback = this.getSummaryRequest.mCallback;
        long now = System.nanoTime();
        SummarizationDriver$Callback handler = callback.val$callback;
        int errorCode = this.errorCode;
        handler.onSummarizationRequestError(callback.val$clientRequestId, errorCode);
        // Both durations use one nanoTime reading; with extraction started at 0 ms, the service
        // call at 200 ms and now at 1200 ms, the failure time is 1000 ms and the total is 1200 ms.
        RecordHistogram.recordTimesHistogram((now - callback.val$serviceRequestStartTime) / 1000000L,
                "Summarizer.Service.ResponseFailureTime");
        long totalTimeMs = (now - callback.val$contentExtractionStartTime) / 1000000L;
        SummarizationDriver.recordSummarizationRequestMetricWithUrl(callback.val$url, callback.val$content,
                this.requestId, totalTimeMs, Optional.of(errorCode));
    }
}
