package com.amazon.slate.summarizer;

/** Interface for providing access to a {@link SummaryManager}. */
public interface SummaryManagerProvider {

    /** Returns the {@link SummaryManager}. */
    SummaryManager getSummaryManager();
}
