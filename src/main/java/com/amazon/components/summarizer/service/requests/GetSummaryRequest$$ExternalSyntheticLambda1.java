package com.amazon.components.summarizer.service.requests;

import com.amazon.components.summarizer.SummarizationDriver;
import com.amazon.components.summarizer.SummarizationDriver$1;
import com.amazon.components.summarizer.SummarizationDriver$Callback;

import java.util.Optional;

import org.chromium.base.metrics.RecordHistogram;

/**
 * Reports a failed service request to the handler, then records the failure timing and the metric
 * with its error code.
 */
public final class GetSummaryRequest$$ExternalSyntheticLambda1 implements Runnable {
    public final GetSummaryRequest f$0;
    public final String f$1;
    public final int f$2;

    public GetSummaryRequest$$ExternalSyntheticLambda1(GetSummaryRequest getSummaryRequest, String requestId, int errorCode) {
        this.f$0 = getSummaryRequest;
        this.f$1 = requestId;
        this.f$2 = errorCode;
    }

    @Override
    public final void run() {
        SummarizationDriver$1 callback = this.f$0.mCallback;
        long now = System.nanoTime();
        SummarizationDriver$Callback handler = callback.val$callback;
        int errorCode = this.f$2;
        // No stale-request check is made here; the handler receives the client request ID along
        // with the error code.
        handler.onSummarizationRequestError(callback.val$clientRequestId, errorCode);
        RecordHistogram.recordTimesHistogram((now - callback.val$serviceRequestStartTime) / 1000000L,
                "Summarizer.Service.ResponseFailureTime");
        long totalTimeMs = (now - callback.val$contentExtractionStartTime) / 1000000L;
        // The error code becomes an ErrorType_ count and the raw URL is attached. The total time
        // goes only into the metric's Latency, not a histogram.
        SummarizationDriver.recordSummarizationRequestMetricWithUrl(callback.val$url, callback.val$content,
                this.f$1, totalTimeMs, Optional.of(errorCode));
    }
}
