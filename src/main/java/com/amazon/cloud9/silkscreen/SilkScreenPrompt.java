/*
 * Shows a bottom banner that slides up when the tab reports a SilkScreen flash detection and the
 * proxy and prompt settings allow it, offering to open the tab's URL in SilkScreenActivity or to
 * open a help page. The view starts GONE and inflates its children on first show. A listener
 * registered with the tab's event manager drives it: page starts, content changes and an opening
 * find dialog hide it at once, while the close button slides it down. It also holds a per-page
 * Metrics object handed over by the flash event, and ends that unit of work when a different one
 * arrives, the display URL changes or the tab closes.
 */
package com.amazon.cloud9.silkscreen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.animation.Animations;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.event.FindDialogChangeEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.TabClosedEvent;
import com.amazon.cloud9.event.TabContentChangedEvent;
import com.amazon.cloud9.event.TabDisplayUrlChangedEvent;
import com.amazon.cloud9.event.TabSilkScreenFlashDetectedEvent;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A banner offering to open the current page in SilkScreen.
 */
@SuppressLint("ViewConstructor")
public class SilkScreenPrompt extends LinearLayout {
    /**
     * Count name for the one-off metrics record emitted each time the banner slides in.
     */
    public static final String DISPLAY_SILK_SCREEN_PROMPT = "DisplaySilkScreenPrompt";
    private static final Logger log = LoggerFactory.getLogger(SilkScreenPrompt.class);
    private static final String LEARN_MORE_URL = "http://www.help.example/gp/help/customer/display.html?nodeId=201241400";
    private final BrowserActivity browserActivity;
    /**
     * Height in pixels from resources, used both as the layout height and as the slide distance of
     * both animations.
     */
    private final int promptHeight;
    private final Tab tab;
    private final MetricsFactory metricsFactory;
    /**
     * Guards inflateChildViewIfNeeded so inflation and listener wiring happen once per view.
     */
    private boolean isChildViewInflated = false;
    /**
     * Per-page metrics taken over from a flash event; this class ends and closes it. Null when
     * none is pending.
     */
    private Metrics executionMetrics;
    /**
     * Nanoseconds from the event's banner start time to the handling of the flash event, reused as
     * the appearance time and as the unit-of-work time.
     */
    private long elapsedNanos;

    /**
     * Runs after the slide-down finishes. A view animation does not move the view itself, so
     * setting GONE here is what keeps the banner hidden. It also lets maybeShowSmoothly show the
     * banner again.
     */
    private final Animation.AnimationListener hideAnimationListener = new Animations.AbstractAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            setVisibility(GONE);
        }
    };

    /**
     * Create a new prompt view.
     *
     * @param activity The activity where this will be located.
     * @param tab The tab for which this prompt is prompting.
     * @param metricsFactory the metrics factory
     */
    public SilkScreenPrompt(BrowserActivity activity, Tab tab, MetricsFactory metricsFactory) {
        super(activity);
        browserActivity = activity;
        final Resources resources = getResources();
        promptHeight = resources.getDimensionPixelSize(R.dimen.silkscreen_prompt_height);
        this.tab = tab;
        this.metricsFactory = metricsFactory;
        // The listener registered here is what calls show and hide for the life of the tab.
        tab.getEventManager().register(new TabEventListener());
        // Starting GONE lets the first maybeShowSmoothly pass its visibility check.
        setVisibility(GONE);
    }

    private void inflateChildViewIfNeeded() {
        if (!isChildViewInflated) {
            LayoutInflater layoutInflater = LayoutInflater.from(browserActivity);
            // Attaches the inflated children to this layout, so the IDs looked up below resolve
            // within it.
            layoutInflater.inflate(R.layout.silkscreen_prompt, this);
            // Expects a FrameLayout parent: full width, fixed height, pinned to the bottom edge.
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                         promptHeight,
                                                         Gravity.BOTTOM));
            setOrientation(LinearLayout.HORIZONTAL);

            setBackgroundDrawable();

            findViewById(R.id.close).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideSmoothly();
                }
            });

            findViewById(R.id.start_streaming).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the tab's URL as it is at click time, not at display time. The click
                    // counter is added only while a per-page metrics object is held.
                    String url = tab.getUrl();
                    assert url != null;
                    SilkScreenActivity.openView(browserActivity, url, null);
                    if (executionMetrics != null) {
                        SilkScreenMetricsManager.addCount(executionMetrics, "SilkScreenBannerClickedCount");
                    }
                }
            });

            findViewById(R.id.learn_more).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends the help URL through a BrowserIntent aimed at a new tab rather than
                    // loading it in this tab.
                    Intent intent = BrowserIntent.openInNewTab(browserActivity, LEARN_MORE_URL)
                                    .reuseTab()
                                    .dontExitOnBack();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserActivity.startActivity(intent);
                }
            });

            // Set last, so if inflation throws, the flag stays false and the next show tries
            // again.
            isChildViewInflated = true;
        }
    }

    /**
     * Set a background drawable for the prompt.
     */
    @SuppressWarnings("deprecation")
    private void setBackgroundDrawable() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.silkscreen_prompt_background));
    }

    /**
     * Displays the prompt if it is hidden and the current settings and tab allow it.
     */
    private void maybeShowSmoothly() {
        // All five conditions must hold. The banner must not already be visible, so repeated flash
        // events neither restart the slide nor recount the display. The proxy must be in use, the
        // prompt enabled in settings, no find dialog shown, and the tab not on the home page.
        if (getVisibility() != VISIBLE
            && WebViewSettings.getInstance().useCloud9Proxy()
            && WebViewSettings.getInstance().shouldShowSilkScreenPrompt()
            && !browserActivity.isShowingFindDialog()
            && !tab.isHome()) {
            showSmoothly();
            if (executionMetrics != null) {
                // Appearance time is recorded only when the banner actually shows, using
                // elapsedNanos from the flash event that triggered it.
                executionMetrics.addTime("SilkScreenBannerAppearanceTime", elapsedNanos, MetricsConstants.NANOSECONDS);
            }
        }
    }

    private void showSmoothly() {
        inflateChildViewIfNeeded();
        setVisibility(View.VISIBLE);

        // The Y delta runs from promptHeight to 0, so the banner starts one full height below its
        // resting place and decelerates into view.
        TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, promptHeight,
                TranslateAnimation.ABSOLUTE, 0.0f);

        anim.setInterpolator(Animations.DECELERATE_INTERPOLATOR);
        anim.setDuration(Animations.MEDIUM_ANIM_TIME);

        startAnimation(anim);
        // Each show emits its own metrics record, independent of executionMetrics and tagged with
        // the URL's domain label. With no URL, only a warning is logged and no record is made.
        final String url = tab.getUrl();
        if (url == null) {
            log.warn("Cannot obtain url from current Tab object.");
        }
        else {
            final Metrics metrics = metricsFactory.newMetrics();
            metrics.addProperty("Operation", "UserBehavior");
            metrics.addProperty("Source", "Browser");
            metrics.addProperty(MetricsConstants.PropertyKey.Domain.name(), Urls.toDomainLabel(url));
            metrics.addCount(DISPLAY_SILK_SCREEN_PROMPT, 1.0, Unit.ONE);
            // Ends the unit of work with zero elapsed time, then closes the record.
            MetricsUtil.endUnitOfWork(metrics, 0L);
            metrics.close();
        }
    }

    /**
     * Hides immediately without animation and leaves executionMetrics open.
     */
    public void hide() {
        setVisibility(GONE);
    }

    private void hideSmoothly() {
        // The reverse of showSmoothly: slides from 0 down to promptHeight, after which the
        // listener sets GONE.
        TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, promptHeight);

        anim.setInterpolator(Animations.DECELERATE_INTERPOLATOR);
        anim.setDuration(Animations.MEDIUM_ANIM_TIME);
        anim.setAnimationListener(hideAnimationListener);

        startAnimation(anim);
    }

    /**
     * Listens to the tab's events.
     */
    private final class TabEventListener implements FindDialogChangeEvent.Listener, PageStartedEvent.Listener,
            TabClosedEvent.Listener, TabContentChangedEvent.Listener, TabDisplayUrlChangedEvent.Listener,
            TabSilkScreenFlashDetectedEvent.Listener {

        /**
         * Navigation or a content change drops the banner at once; a later flash event can show it
         * again.
         */
        @Override
        public void handle(PageStartedEvent event) {
            hide();
        }

        @Override
        public void handle(TabContentChangedEvent event) {
            hide();
        }

        @Override
        public void handle(TabSilkScreenFlashDetectedEvent event) {
            // A different metrics object means a new measurement, so the old one is finished with
            // the last elapsedNanos before being replaced. The same object arriving again is kept
            // open.
            if (executionMetrics != null && executionMetrics != event.getExecutionMetrics()) {
                MetricsUtil.endUnitOfWork(executionMetrics, elapsedNanos);
                executionMetrics.close();
            }
            executionMetrics = event.getExecutionMetrics();
            // Example: a banner start of 1,000,000 ns handled at 251,000,000 ns gives 250,000,000
            // ns.
            elapsedNanos = System.nanoTime() - event.getBannerStartTime();
            // Metrics and timing are taken even when no flash is detected; only showing depends on
            // the flag.
            if (event.isFlashDetected()) {
                maybeShowSmoothly();
            }
        }

        @Override
        public void handle(FindDialogChangeEvent event) {
            // Only an opening dialog matters; closing it does not bring the banner back.
            if (event.isShowing()) {
                hide();
            }
        }

        @Override
        public void handle(TabDisplayUrlChangedEvent event) {
            // Ends the pending measurement and nulls it, so later clicks and appearances are not
            // counted against it.
            if (executionMetrics != null) {
                MetricsUtil.endUnitOfWork(executionMetrics, elapsedNanos);
                executionMetrics.close();
                executionMetrics = null;
            }
        }

        @Override
        public void handle(TabClosedEvent event) {
            // Same closing as on a URL change, so the metrics are not left open when the tab goes
            // away.
            if (executionMetrics != null) {
                MetricsUtil.endUnitOfWork(executionMetrics, elapsedNanos);
                executionMetrics.close();
                executionMetrics = null;
            }
        }
    }
}
