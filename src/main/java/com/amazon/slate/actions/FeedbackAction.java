package com.amazon.slate.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.feedback.FeedbackActivityDefault;
import com.amazon.slate.feedback.FeedbackMetadataProvider;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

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

        // The activity unwrapped from the context must implement FeedbackMetadataProvider.
        // Otherwise nothing is started and only a wtf log records it.
        if (activity == null) {
            Log.wtf("cr_FeedbackAction", "Activity was null when FeedbackAction run");
            return;
        } else if (!(activity instanceof FeedbackMetadataProvider)) {
            Log.wtf("cr_FeedbackAction", "Activity is not of type FeedbackMetadataProvider");
            return;
        }
        intent.putExtra("FEEDBACK_METADATA_KEY", ((FeedbackMetadataProvider) activity).getFeedbackMetadata());
        mContext.startActivity(intent);
    }
}
