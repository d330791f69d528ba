package com.amazon.slate.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.feedback.FeedbackActivityDefault;
import com.amazon.slate.feedback.FeedbackInstantiator;
import com.amazon.slate.feedback.FeedbackMetadata;
import com.amazon.slate.feedback.FeedbackMetadataProvider;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import java.util.Map;

/** The action for showing the send feedback activity. */
public final class FeedbackAction implements Runnable {
    /**
     * Category used when the caller has no specific preselection; the left panel entry in
     * ActionMap uses it.
     */
    public static final int DEFAULT_SELECTION_RES_ID = R.string.feedback_category_select_category;

    public final Context mContext;
    public final int mDefaultSelectedFeedbackCategory;
    public final SlateActionSource mSource;
    public final MetricReporter mMetricReporter;
    /** The extra feedback data of the instantiator it was made from, or null. */
    public Map<String, String> mExtraFeedbackData;

    public FeedbackAction(
            Context context,
            int defaultSelectedFeedbackCategory,
            final SlateActionSource actionSource,
            MetricReporter metricReporter) {
        mContext = context;
        mDefaultSelectedFeedbackCategory = defaultSelectedFeedbackCategory;
        mSource = actionSource;
        mMetricReporter = metricReporter;
    }

    /** From a screen that gives its context and extra feedback data (the URL and private browsing). */
    public FeedbackAction(FeedbackInstantiator feedbackInstantiator) {
        this(feedbackInstantiator.getContext(), DEFAULT_SELECTION_RES_ID, SlateActionSource.OTHER,
                MetricReporter.withPrefixes(SlateActionSource.OTHER.mText));
        mExtraFeedbackData = feedbackInstantiator.getExtraFeedbackData();
    }

    @Override
    public final void run() {
        Log.i("cr_" + FeedbackAction.class.getSimpleName(), "Run");

        // Clicks from other sources are not reported.
        boolean fromSearch = (mSource == SlateActionSource.OTHER);

        // The click is counted before the activity checks, so it is reported even when no feedback
        // screen opens.
        if (!fromSearch) {
            mMetricReporter.emitMetric(1, "feedbackClicked");
        }

        Intent intent = new Intent(mContext, FeedbackActivityDefault.class);
        intent.putExtra("DEFAULT_SELECTION", mDefaultSelectedFeedbackCategory);
        Activity activity = SlateContextUtilities.unwrapActivityFromContext(mContext);

        // The activity unwrapped from the context must implement FeedbackMetadataProvider, unless
        // the action has an instantiator's extra feedback data. Otherwise nothing is started and
        // only a wtf log records it.
        if (activity == null) {
            Log.wtf("cr_FeedbackAction", "Activity was null when FeedbackAction run");
            return;
        } else if (activity instanceof FeedbackMetadataProvider) {
            intent.putExtra("FEEDBACK_METADATA_KEY", ((FeedbackMetadataProvider) activity).getFeedbackMetadata());
        } else if (mExtraFeedbackData != null) {
            intent.putExtra("FEEDBACK_METADATA_KEY", new FeedbackMetadata(null, null, mExtraFeedbackData.get("url"),
                    Boolean.parseBoolean(mExtraFeedbackData.get("private_browsing"))));
        } else {
            Log.wtf("cr_FeedbackAction", "Activity is not of type FeedbackMetadataProvider");
            return;
        }
        mContext.startActivity(intent);
    }
}
