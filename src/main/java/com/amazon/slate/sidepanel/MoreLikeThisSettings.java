/*
 * Custom layout for the recommendations settings screen. Once inflated, it collects its open and
 * close slide animations, its back button and its two switches, and hands them to a controller
 * that drives all behavior. The controller is built in onFinishInflate, so it stays null until the
 * layout's children exist. Touch dispatch is wrapped so that a null pointer failure in a child is
 * logged instead of thrown.
 */
package com.amazon.slate.sidepanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.utils.DCheckWrapper;

import gen.base_module.R;

public class MoreLikeThisSettings extends RelativeLayout {
    public final Context mContext;
    public MoreLikeThisSettingsController mMoreLikeThisSettingsController;
    public final DCheckWrapper mDCheckWrapper;

    public MoreLikeThisSettings(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        this.mDCheckWrapper = new DCheckWrapper();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // A NullPointerException raised while dispatching is logged, and the event is reported as
        // not handled by returning false.
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (NullPointerException e) {
            DCheck.logException(e.getMessage());
            return false;
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        Animation loadAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.slide_in_left_visible);
        DCheck.isNotNull(loadAnimation);
        Animation loadAnimation2 = AnimationUtils.loadAnimation(this.mContext, R.anim.slide_out_left_visible);
        DCheck.isNotNull(loadAnimation2);
        View findViewById = findViewById(R.id.more_like_this_settings_back_button);
        DCheck.isNotNull(findViewById);
        SwitchCompat switchCompat = (SwitchCompat) findViewById(R.id.more_like_this_content_recommendations);
        DCheck.isNotNull(switchCompat);
        SwitchCompat switchCompat2 = (SwitchCompat) findViewById(R.id.more_like_this_content_notifications);
        DCheck.isNotNull(switchCompat2);
        // The controller reports its metrics under the LeftPanel prefix. The first animation is
        // used for opening and the second for closing.
        this.mMoreLikeThisSettingsController = new MoreLikeThisSettingsController(this, MetricReporter.withPrefixes("LeftPanel"), loadAnimation, loadAnimation2, findViewById, switchCompat, switchCompat2);
    }
}
