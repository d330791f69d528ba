/*
 * Notice card with intro text and a start-now button that leads to topic settings. Unlike the
 * no-topics card, only the button container reacts to clicks, not the whole item. A click records
 * EmptyCardClicked, then starts TopicSettingsActivity for a result from the Activity found behind
 * the button's context.
 */
package com.amazon.slate.browser.startpage.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$NoticeHolder;
import com.amazon.slate.contentservices.TopicSettingsActivity;

import gen.base_module.R;

public final class TopicsNoFetchNoticeHolder extends CarouselAdapter$NoticeHolder {
    public static final int LAYOUT_ID = R.layout.home_delivery_empty_card;
    public final FrameLayout mButtonView;
    public final String mIntroText;
    public final TextView mIntroTextView;
    public final StartPageMetricReporter mMetricReporter;

    public TopicsNoFetchNoticeHolder(View view, TopicsNoFetchNoticeHolder$Builder builder) {
        super(view);
        // The text is fetched once at construction; bind only applies it.
        this.mIntroText = view.getContext().getString(R.string.topic_personalize);
        this.mIntroTextView = (TextView) view.findViewById(R.id.intro_text);
        this.mButtonView = (FrameLayout) view.findViewById(R.id.start_now_text_container);
        this.mMetricReporter = builder.mMetricReporter;
    }

    @Override
    public final void bind() {
        this.mIntroTextView.setText(this.mIntroText);
        // Rebinding swaps in a fresh listener, so the button never holds more than one.
        this.mButtonView.setOnClickListener(view -> {
            mMetricReporter.emitMetric(1, "EmptyCardClicked");
            Activity activity = SlateContextUtilities.unwrapActivityFromContext(view.getContext());
            // A context with no Activity behind it is logged via DCheck and the click is dropped.
            if (activity == null) {
                DCheck.logException();
                return;
            }
            activity.startActivityForResult(
                    new Intent(activity, TopicSettingsActivity.class), 5);
        });
    }
}
