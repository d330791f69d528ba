package com.amazon.slate.feedback;

import android.content.Context;

import java.util.Map;

/**
 * Contract for when creating {@link FeedbackAction} or {@link FeedbackShakeListener}, those
 * instances will need to access the client data to obtain context and extra feedback data.
 */
public interface FeedbackInstantiator {

    /**
     * Returns a map of extra feedback data, some of these data are automatically collected.
     * @return extra feedback data
     */
    Map<String, String> getExtraFeedbackData();

    /**
     * Returns current context. In Android, this is usually used when spawning a new activity.
     * @return Current context.
     */
    Context getContext();
}
