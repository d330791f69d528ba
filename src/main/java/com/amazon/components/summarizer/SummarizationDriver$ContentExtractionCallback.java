/*
 * Receives the page text returned by the content-extraction script, times the extraction, and
 * hands valid text to a GetSummaryRequest posted as a task. The constructor fixes the driver,
 * start time, handler, request id and URL, which handleJavaScriptResult reads when the script
 * completes. An empty or undecodable result ends the request through
 * SummarizationDriver.onContentExtractionError, so no service call is made.
 */
package com.amazon.components.summarizer;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.components.summarizer.service.requests.GetSummaryRequest;
import com.amazon.components.summarizer.SummarizationDriver$Callback;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.task.PostTask;
import org.chromium.content_public.browser.JavaScriptCallback;
import org.json.JSONTokener;

public final class SummarizationDriver$ContentExtractionCallback implements JavaScriptCallback {
    public final SummarizationDriver summarizationDriver;
    public final long startTime;
    public final SummarizationDriver$Callback handler;
    public final int clientRequestId;
    public final String url;

    public SummarizationDriver$ContentExtractionCallback(SummarizationDriver summarizationDriver, long startTime, SummarizationDriver$Callback handler, int clientRequestId, String url) {
        this.summarizationDriver = summarizationDriver;
        this.startTime = startTime;
        this.handler = handler;
        this.clientRequestId = clientRequestId;
        this.url = url;
    }

    @Override
    public final void handleJavaScriptResult(String result) {
        long startTime = this.startTime;
        SummarizationDriver$Callback handler = this.handler;
        int clientRequestId = this.clientRequestId;
        String url = this.url;
        // Integer division turns the nanosecond difference into whole milliseconds; for example
        // 1,234,567,890 ns gives 1234 ms.
        long elapsedMs = (System.nanoTime() - startTime) / 1000000;
        Log.i("cr_SummarizationDriver", "Summarizer.ContentExtraction.Time = " + elapsedMs + " ms");
        RecordHistogram.recordTimesHistogram(elapsedMs, "Summarizer.ContentExtraction.Time");
        // A script that yields null delivers the literal text "null", which is rejected like an
        // empty result.
        if (TextUtils.isEmpty(result) || TextUtils.equals(result, "null")) {
            Log.e("cr_SummarizationDriver", "Invalid result received when extracting page content");
            SummarizationDriver.onContentExtractionError(handler, clientRequestId, url);
            return;
        }
        String content;
        try {
            // The extracted page content arrives as a JSON-encoded string.
            content = (String) new JSONTokener(result).nextValue();
        } catch (Exception e) {
            // A JSON value that is not a string, such as a number or an object, fails the cast and
            // ends up here as well.
            Log.e("cr_SummarizationDriver", "Failed to decode the JSON-encoded extracted page content", e);
            SummarizationDriver.onContentExtractionError(handler, clientRequestId, url);
            return;
        }
        // This stamp and the extraction start time both travel in SummarizationDriver$1, so the
        // result runnables can time the service call and the whole request separately.
        long serviceRequestStartTime = System.nanoTime();
        GetSummaryRequest getSummaryRequest = new GetSummaryRequest(content, url, new SummarizationDriver$1(this.summarizationDriver, handler, clientRequestId, serviceRequestStartTime, startTime, url, content));
        PostTask.postTask(2, getSummaryRequest);
        // Integer division floors the size, so 3000 bytes of content records 2 KB.
        RecordHistogram.recordCount1MHistogram(content.getBytes().length / 1024, "Summarizer.Service.RequestSizeInKB");
    }
}
