package com.amazon.components.summarizer;

/** Receives the outcome of one summarization request, by the client's request id. */
public interface SummarizationDriver$Callback {
    void onSummarizationRequestSuccess(int requestId, String summary);

    void onSummarizationRequestError(int requestId, int summarizationError);
}
