/*
 * View holder for the nearby-news empty card. bind makes the start button record a click metric,
 * save the nearby-enabled flag, and open the system location settings from the hosting activity.
 */
package com.amazon.slate.browser.startpage.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$NoticeHolder;

import gen.base_module.R;

public final class NearbyNewsNoFetchNoticeHolder extends CarouselAdapter$NoticeHolder {
    public static final int LAYOUT_ID = R.layout.nearby_empty_card;

    public final FrameLayout mButtonView;
    public final StartPageMetricReporter mMetricReporter;

    public NearbyNewsNoFetchNoticeHolder(View view, NearbyNewsNoFetchNoticeHolder$Builder builder) {
        super(view);
        mButtonView = (FrameLayout) view.findViewById(R.id.start_now_text_container);
        // The reporter is copied when the holder is built, so later changes to the builder's field
        // do not reach this holder.
        mMetricReporter = builder.mMetricReporter;
    }

    @Override
    public final void bind() {
        // Each bind sets a new listener, replacing the one from any earlier bind.
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                mMetricReporter.emitMetric(1, "EmptyCardClicked");
                // The flag is written before the activity lookup, so it is saved even when no
                // activity is found.
                KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean("NEARBY_ENABLED_KEY", true);
                Activity activity = SlateContextUtilities.unwrapActivityFromContext(view.getContext());
                // Without an activity, an exception is logged through DCheck and the settings
                // screen is not opened.
                if (activity == null) {
                    DCheck.logException();
                    return;
                }
                // The result comes back to this activity's onActivityResult with request code 4.
                activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 4);
            }
        });
    }
}
