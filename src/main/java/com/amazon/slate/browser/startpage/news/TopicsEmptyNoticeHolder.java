/*
 * Notice card that links to the topic settings screen. bind sets the prompt text and makes the
 * whole card clickable. A click records NoContentCardClicked, then starts TopicSettingsActivity
 * for a result from the Activity behind the view's context.
 */
package com.amazon.slate.browser.startpage.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$NoticeHolder;
import com.amazon.slate.contentservices.TopicSettingsActivity;

import gen.base_module.R;

public final class TopicsEmptyNoticeHolder extends CarouselAdapter$NoticeHolder {
    public static final int LAYOUT_ID = R.layout.home_delivery_no_topics;
    public final TextView mNoContentTextView;
    public final StartPageMetricReporter mMetricReporter;
    public final String mText;

    public TopicsEmptyNoticeHolder(View view, TopicsEmptyNoticeHolder$Builder builder) {
        super(view);
        this.mNoContentTextView = (TextView) view.findViewById(R.id.add_topics_text);
        // The string is resolved once here, so each bind only applies it.
        this.mText = view.getContext().getString(R.string.topic_add);
        this.mMetricReporter = builder.mMetricReporter;
    }

    @Override
    public final void bind() {
        this.mNoContentTextView.setText(this.mText);
        // Each bind replaces any earlier click listener on the card, so only one is ever attached.
        this.itemView.setOnClickListener(view -> {
            mMetricReporter.emitMetric(1, "NoContentCardClicked");
            Activity activity = SlateContextUtilities.unwrapActivityFromContext(view.getContext());
            // If no Activity can be unwrapped from the context, the failure is logged through
            // DCheck and nothing is opened.
            if (activity == null) {
                DCheck.logException();
                return;
            }
            activity.startActivityForResult(
                    new Intent(activity, TopicSettingsActivity.class), 5);
        });
    }
}
