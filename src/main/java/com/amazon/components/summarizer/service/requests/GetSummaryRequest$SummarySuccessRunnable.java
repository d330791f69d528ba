/*
 * Delivers a successful summarization: run passes the summary to the handler in the request's
 * SummarizationDriver$1, then records the service and end-to-end success times and a
 * SummarizationRequest metric without an error code.
 */
package com.amazon.components.summarizer.service.requests;

import android.util.Log;

import com.amazon.components.summarizer.SummarizationDriver;
import com.amazon.components.summarizer.SummarizationDriver$1;
import com.amazon.components.summarizer.SummarizationDriver$Callback;

import java.util.Optional;

import org.chromium.base.ThreadUtils;
import org.chromium.base.metrics.RecordHistogram;

public final class GetSummaryRequest$SummarySuccessRunnable implements Runnable {
    public final GetSummaryRequest getSummaryRequest;
    public final String requestId;
    public final String summary;

    public GetSummaryRequest$SummarySuccessRunnable(GetSummaryRequest getSummaryRequest, String requestId, String summary) {
        this.getSummaryRequest = getSummaryRequest;
        this.requestId = requestId;
        this.summary = summary;
    }

    @Override
    public final void run() {
        SummarizationDriver$1 callback = this.getSummaryRequest.mCallback;
        long now = System.nanoTime();
        SummarizationDriver$Callback handler = callback.val$callback;
        // The handler hands the summary over on the UI thread.
        handler.onSummarizationRequestSuccess(callback.val$clientRequestId, this.summary);
        // Service time starts when the request was built, while the total below also covers
        // content extraction; 300 ms of extraction plus 900 ms of service records 900 ms and 1200
        // ms.
        RecordHistogram.recordTimesHistogram((now - callback.val$serviceRequestStartTime) / 1000000L,
                "Summarizer.Service.ResponseSuccessTime");
        long totalTimeMs = (now - callback.val$contentExtractionStartTime) / 1000000L;
        RecordHistogram.recordTimesHistogram(totalTimeMs, "Summarizer.ResponseSuccessTime");
        // Passing Optional.empty() leaves out the ErrorType count and the Url property, so only
        // domain, size, request id and latency are recorded.
        SummarizationDriver.recordSummarizationRequestMetricWithUrl(callback.val$url, callback.val$content,
                this.requestId, totalTimeMs, Optional.empty());
    }
}
