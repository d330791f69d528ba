/*
 * Carries the state of one summarization request from content extraction to the service response:
 * the handler, its request id, two System.nanoTime start stamps, the page URL and the extracted
 * content. GetSummaryRequest keeps it as mCallback, and its result runnables read these fields to
 * notify the handler and time the request.
 */
package com.amazon.components.summarizer;

import com.amazon.components.summarizer.SummarizationDriver$Callback;

public final class SummarizationDriver$1 {
    public final SummarizationDriver$Callback val$callback;
    public final int val$clientRequestId;
    public final long val$serviceRequestStartTime;
    public final long val$contentExtractionStartTime;
    public final String val$url;
    public final String val$content;
    public final SummarizationDriver driver;

    public SummarizationDriver$1(SummarizationDriver summarizationDriver, SummarizationDriver$Callback handler, int clientRequestId, long serviceRequestStartTime, long contentExtractionStartTime, String url, String content) {
        this.val$callback = handler;
        this.val$clientRequestId = clientRequestId;
        this.val$serviceRequestStartTime = serviceRequestStartTime;
        this.val$contentExtractionStartTime = contentExtractionStartTime;
        this.val$url = url;
        this.val$content = content;
        this.driver = summarizationDriver;
    }
}
