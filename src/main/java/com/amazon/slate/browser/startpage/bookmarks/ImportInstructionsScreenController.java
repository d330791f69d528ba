package com.amazon.slate.browser.startpage.bookmarks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.metrics.OneTimeEmitter;

import gen.base_module.R;

/**
 * Screen that shows the user how to import their bookmarks from the cloud. While the screen
 * is shown, the other children of the container are hidden from the screen reader.
 */
public final class ImportInstructionsScreenController {
    public static final int SCREEN_LAYOUT = R.layout.cloud_bookmarks_instructions_screen;

    public final ViewGroup mTopContainer;
    public final MetricReporter mMetricReporter;
    public final OneTimeEmitter mSeenAtLeastOnceMetricEmitter;
    public final StartPageUtilsDelegate mStartPageUtils;

    /** Action to take when user taps the accept button */
    public Runnable mAcceptAction;
    /** Action to take when user taps the cancel button */
    public Runnable mCancelAction;
    public View mScreen;

    /**
     * The screen is not displayed on construction. It must be explicitly shown.
     *
     * @param instructionsUrlOpener used to open the instructions url
     * @param metricsContainer where this screen should be added
     * @param metricReporter define the reporter for metrics
     */
    public ImportInstructionsScreenController(StartPageUtilsDelegate instructionsUrlOpener,
            ViewGroup metricsContainer, MetricReporter metricReporter) {
        mTopContainer = metricsContainer;
        // The container is required; the screen is added to it as a child.
        DCheck.isNotNull(mTopContainer);
        mMetricReporter = metricReporter;
        // SeenAtLeastOnce goes through this emitter, while the per-source metric goes to
        // mMetricReporter on every show.
        mSeenAtLeastOnceMetricEmitter = new OneTimeEmitter(metricReporter);
        mStartPageUtils = instructionsUrlOpener;
    }

    /**
     * Show the Instructions Screen
     *
     * @param source the source of the launch (appended to the seen metric)
     */
    public void show(String source) {
        // Do not re-add the view
        if (mScreen != null) return;
        Context ctx = mTopContainer.getContext();
        // Inflating without a parent drops the layout's root params, so the screen is explicitly
        // made to fill the container.
        mScreen = LayoutInflater.from(ctx).inflate(SCREEN_LAYOUT, null);
        mScreen.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Hook up the help link
        View screen = mScreen;
        if (screen != null) {
            TextView linkView = (TextView) screen.findViewById(R.id.instructions_link);
            DCheck.isNotNull(linkView);
            if (linkView != null) {
                linkView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Implicitly attached to outer (ImportInstructionsScreenController) instance
                        String u = "http://www.help-center.example/gp/help/customer/display.html/"
                                + "ref=hp_bc_nav?ie=UTF8&nodeId=201730560";
                        mStartPageUtils.loadUrl(u);
                  }
                });
                linkView.setClickable(true);
            }
        }
        // Appended as the container's last child.
        mTopContainer.addView(mScreen);
        View importButton = mScreen.findViewById(R.id.bookmarks_cloud_accept_button);
        importButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Implicitly attached to outer (ImportInstructionsScreenController) instance
                Runnable actionToRun = mAcceptAction;
                removeSelf();
                if (actionToRun != null) actionToRun.run();
                mMetricReporter.emitMetric(1, "Accept");
            }
        });
        View cancelButton = mScreen.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Implicitly attached to outer (ImportInstructionsScreenController) instance
                Runnable cancelAction = mCancelAction;
                removeSelf();
                if (cancelAction != null) cancelAction.run();
                mMetricReporter.emitMetric(1, "Cancel");
            }
        });
        // Only on FireOS version 2 or later, every other child and its descendants are hidden from
        // the screen reader while the screen is up.
        if (FireOsUtilities.isVersionOrLater(2)) {
            for (int i = 0; i < mTopContainer.getChildCount(); i++) {
                View v = mTopContainer.getChildAt(i);
                if (!v.equals(mScreen)) {
                    v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                }
            }
        }
        // For example, show("Banner") emits "SeenFromBanner".
        mMetricReporter.emitMetric(1, "SeenFrom".concat(source));
        mSeenAtLeastOnceMetricEmitter.emitMetric("SeenAtLeastOnce");
    }

    /** Removes the screen and restores accessibility of the other children. */
    private void removeSelf() {
        // Does nothing when the screen is not shown.
        if (mScreen != null) {
            mTopContainer.removeView(mScreen);
            mScreen = null;
            if (FireOsUtilities.isVersionOrLater(2)) {
                for (int i = 0; i < mTopContainer.getChildCount(); i++) {
                    View v = mTopContainer.getChildAt(i);
                    if (!v.equals(mScreen)) {
                        // Children are reset to AUTO, not to any value they had before show.
                        v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                    }
                }
            }

        }
    }
}
