/*
 * Drives the browser's top bar for the current tab: it shows the display URL with the host
 * highlighted, a favicon that swaps to a rotating spinner while the main frame loads, stop and
 * reload buttons, a security lock icon and an indicator with a popup for pre-rendered pages. Tab
 * and page events reach it through an inner listener registered with the event manager, and that
 * listener updates the shared flags hasUrl, isLoadingMainFrame and isCurrentPagePrerendered. The
 * click handlers read those flags to decide whether to act. The spinner is a self-rescheduling
 * handler loop that page start begins and page finish or error stops. The bar's own visibility is
 * switched directly or by a vertical slide animation.
 */
package com.amazon.cloud9.navigation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.TraceEvents;
import com.amazon.cloud9.BrowserPlatformFeatures;
import com.amazon.cloud9.BrowserUiFeatures;
import com.amazon.cloud9.LeakProofHandler;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabSecurityState;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.android.os.Handlers;
import com.amazon.cloud9.animation.Animations;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.FaviconChangeEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.ReceivedErrorEvent;
import com.amazon.cloud9.event.TabContentChangedEvent;
import com.amazon.cloud9.event.TabDeselectedEvent;
import com.amazon.cloud9.event.TabDisplayUrlChangedEvent;
import com.amazon.cloud9.event.TabSecurityStateChangedEvent;
import com.amazon.cloud9.net.SslErrorPrompt;
import com.amazon.cloud9.prerender.PrerenderDisplayedEvent;
import com.amazon.cloud9.prerender.PrerenderOrigin;
import com.amazon.cloud9.tutorial.PopupTutorial;
import com.amazon.cloud9.ui.Views;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("ViewConstructor")
public class TitleBar extends FrameLayout {

    private static final Logger LOG = LoggerFactory.getLogger(TitleBar.class);

    /**
     * Message codes for the spinner handler: START resets the angle and UPDATE advances it, and
     * either one schedules the next UPDATE.
     */
    private static final int ON_REFRESH_SPINNER_START_MESSAGE = 1;
    private static final int ON_REFRESH_SPINNER_UPDATE_MESSAGE = 2;

    /**
     * Delay of 2000 ms between a prerender being shown and its indicator appearing.
     */
    private static final int SHOW_PRERENDER_INDICATOR_DELAY_MILLIS = 2 * 1000;

    private final BrowserActivity activity;
    private final View prerenderIndicator;
    private final TextView urlView;
    private final ImageView reloadButton;
    private final ImageView stopButton;
    private final ImageView lockView;
    private ImageView faviconView;
    private View spinnerView;
    @CheckForNull private PopupWindow prerenderPopup;
    private Animator showSmoothlyAnimator;
    private Animator hideSmoothlyAnimator;
    /**
     * Text the layout gives the URL view before any page sets it; setUrl(null) restores it.
     */
    private final CharSequence defaultUrl;
    /**
     * Kept so a new stop tap can cancel the toast still showing before it shows its own.
     */
    private Toast stopToast;

    private final Drawable secureLockIcon;
    private final Drawable insecureLockIcon;
    private final Drawable mixedLockIcon;

    /**
     * Posted with a delay by setIsCurrentPagePrerendered(true); it is not removed when the flag
     * clears, so the flag is checked again here.
     */
    private final Runnable showPrerenderIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCurrentPagePrerendered) {
                prerenderIndicator.setVisibility(View.VISIBLE);
                // The tutorial may later run showPrerenderPopupRunnable, which rechecks the flag
                // in case the page changed meanwhile.
                PopupTutorial.ACCELERATED_LINKS.maybeShowCustomTutorial(activity, showPrerenderPopupRunnable);
            }
        }
    };

    private final Runnable showPrerenderPopupRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCurrentPagePrerendered) {
                showPrerenderPopup();
            }
        }
    };

    /**
     * Indicates whether the current tab has a valid url.
     */
    private boolean hasUrl = false;

    /**
     * True from the first page start until finish or error; it gates the stop button's click and
     * makes repeated start events no-ops.
     */
    private boolean isLoadingMainFrame = false;

    /**
     * Indicates whether the currently selected tab is displaying a pre-rendered page.
     */
    private boolean isCurrentPagePrerendered = false;

    /**
     * Single listener for all the tab events this bar reacts to; each handler updates the bar's
     * views and flags on behalf of the enclosing TitleBar.
     */
    private class TitleBarTabEventListener implements FaviconChangeEvent.Listener,
            PageFinishedEvent.Listener, PageStartedEvent.Listener, ReceivedErrorEvent.Listener,
            TabContentChangedEvent.Listener, TabDeselectedEvent.Listener,
            TabDisplayUrlChangedEvent.Listener, TabSecurityStateChangedEvent.Listener,
            PrerenderDisplayedEvent.Listener {

        @Override
        public void handle(FaviconChangeEvent event) {
            setFavicon(event.getFavicon());
        }

        private void onMainFrameStarted() {
            TraceEvents.begin("TitleBar#onMainFrameStarted");
            try {
                if (!isLoadingMainFrame) {
                    // onMainFrameStarted() may be called multiple times without
                    // onMainFrameFinished() being called. We only respond to the first call,
                    // ignoring the rest until we get a call to onMainFrameFinished().

                    isLoadingMainFrame = true;

                    // With the spinner feature off, the spinner view is still shown below, but it
                    // does not rotate.
                    if (BrowserUiFeatures.ENABLE_SPINNER) {
                        spinnerHandler.sendEmptyMessage(ON_REFRESH_SPINNER_START_MESSAGE);
                    }
                    faviconView.setVisibility(View.GONE);
                    spinnerView.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.VISIBLE);
                    reloadButton.setVisibility(View.GONE);

                    // A new main-frame load clears any prerender state; a later
                    // PrerenderDisplayedEvent can set it again.
                    setIsCurrentPagePrerendered(false);
                }
            } finally {
                TraceEvents.end();
            }
        }

        /**
         * Ends the loading state shown by onMainFrameStarted, whether the load finished or failed.
         */
        private void onMainFrameFinished(AmazonWebView webView) {
            TraceEvents.begin("TitleBar#onMainFrameFinished");
            try {
                // Use the web view's favicon if it has one; otherwise keep the current one.
                Bitmap favicon = webView.getFavicon();
                if (favicon != null) {
                    setFavicon(favicon);
                }

                isLoadingMainFrame = false;

                // Both codes are removed because a START still queued would restart the
                // self-rescheduling loop after it was meant to stop.
                spinnerHandler.removeMessages(ON_REFRESH_SPINNER_UPDATE_MESSAGE);
                spinnerHandler.removeMessages(ON_REFRESH_SPINNER_START_MESSAGE);

                spinnerView.setVisibility(View.GONE);
                faviconView.setVisibility(View.VISIBLE);

                stopButton.setVisibility(View.GONE);
                Tab tab = Tab.fromWebView(webView);
                // Saved pages get no reload button; other pages show it again once loading ends.
                reloadButton.setVisibility(tab.isCurrentPageSaved() ? View.GONE : View.VISIBLE);
            } finally {
                TraceEvents.end();
            }
        }

        /**
         * A null favicon falls back to the bundled default image, so a page without one does not
         * keep the previous page's icon.
         */
        private void setFavicon(@CheckForNull Bitmap favicon) {
            if (favicon == null) {
                faviconView.setImageResource(R.drawable.title_bar_default_favicon);
            } else {
                faviconView.setImageBitmap(favicon);
            }
        }

        @Override
        public void handle(TabDisplayUrlChangedEvent event) {
            setUrl(event.getDisplayUrl());
        }

        @Override
        public void handle(PageStartedEvent event) {
            onMainFrameStarted();
            // A start event carrying no favicon resets the icon to the default.
            setFavicon(event.getFavicon());
        }

        @Override
        public void handle(PageFinishedEvent event) {
            onMainFrameFinished(event.getWebView());
        }

        @Override
        public void handle(ReceivedErrorEvent event) {
            // A load error leaves the bar in the same idle state as a finished load.
            onMainFrameFinished(event.getWebView());
        }

        @Override
        public void handle(TabSecurityStateChangedEvent event) {
            updateLockIcon(event.getSecurityState());
        }

        @Override
        public void handle(PrerenderDisplayedEvent event) {
            LOG.debug("Received PrerenderDisplayedEvent for url={}, origin={}",
                    event.getPrerenderUrl(), event.getOrigin());
            // Only prerenders from accelerated links, and only with the prerender UI feature on,
            // mark the page as prerendered.
            if (BrowserPlatformFeatures.ENABLE_PRERENDER_UI &&
                PrerenderOrigin.ACCELERATED_LINK == event.getOrigin()) {
                TitleBar.this.setIsCurrentPagePrerendered(true);
            }
        }

        @Override
        public void handle(TabContentChangedEvent event) {
            TitleBar.this.setIsCurrentPagePrerendered(false);
        }

        @Override
        public void handle(TabDeselectedEvent event) {
            // Deselection closes the popup but leaves the prerender flag and indicator as they
            // are.
            closePrerenderPopup();
        }
    }

    /**
     * Registers the event listener, inflates the layout and wires the click handlers; the tab
     * passed in is the one the stop, reload and lock handlers act on.
     */
    public TitleBar(final BrowserActivity activity, final Tab tab, EventManager eventManager) {
        super(activity);
        this.activity = activity;
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        eventManager.register(new TitleBarTabEventListener());

        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.title_bar, this);

        urlView = (TextView) findViewById(R.id.url);
        // Captured before any URL is set so it still holds the layout's placeholder text.
        defaultUrl = urlView.getText();

        lockView = (ImageView) findViewById(R.id.lock);
        reloadButton = (ImageView) findViewById(R.id.title_bar_reload);
        stopButton = (ImageView) findViewById(R.id.title_bar_stop);

        prerenderIndicator = findViewById(R.id.prerender_indicator);

        spinnerView = findViewById(R.id.title_bar_spinner);
        faviconView = (ImageView) findViewById(R.id.title_bar_favicon);

        Resources resources = getResources();
        secureLockIcon = resources.getDrawable(R.drawable.lock_secure);
        insecureLockIcon = resources.getDrawable(R.drawable.lock_insecure);
        mixedLockIcon = resources.getDrawable(R.drawable.lock_mixed);

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while nothing is loading do nothing, which also keeps a stale stop button
                // from stopping a finished page.
                if (isLoadingMainFrame) {
                    tab.stopLoading();

                    if (stopToast != null) {
                        stopToast.cancel();
                        stopToast = null;
                    }

                    stopToast = Toast.makeText(getContext(), R.string.stopping,
                            Toast.LENGTH_SHORT);
                    stopToast.show();
                }
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No reload while the bar shows the placeholder, since hasUrl is false until
                // setUrl gets a non-null URL.
                if (hasUrl) {
                    tab.reload();
                }
            }
        });

        prerenderIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrerenderPopup();
            }
        });
        // Keeps an open popup attached to the indicator when the indicator moves or resizes; -1
        // for width and height keeps the popup's current size.
        prerenderIndicator.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (null != prerenderPopup && prerenderPopup.isShowing()) {
                    prerenderPopup.update(prerenderIndicator, getPrerenderPopupXOffset(), 0, -1, -1);
                }
            }
        });


        View.OnClickListener urlClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onSearchRequested();
            }
        };
        urlView.setOnClickListener(urlClickListener);
        // Use the entire title bar as a target (this makes the search easier to hit).
        View titleBar = findViewById(R.id.title_bar);
        titleBar.setOnClickListener(urlClickListener);

        lockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The certificate prompt needs a web view, so taps are ignored while the tab has
                // none.
                AmazonWebView webView = tab.getCurrentWebView();
                if (webView != null) {
                    new SslErrorPrompt(getContext()).showCertificateDetailsPrompt(
                            webView, tab.getTabSecurityState());
                }
            }
        });

        // The context menu built by TitleBarContextMenu is tied to this view; that class checks
        // for the url view's id.
        activity.registerForContextMenu(urlView);

        Views.setFilterTouchesWhenObscured(urlView, true);
        Views.setFilterTouchesWhenObscured(reloadButton, true);
        Views.setFilterTouchesWhenObscured(stopButton, true);
    }

    /**
     * Shows the prerender popup below the indicator, creating it if necessary.
     * Assumes prerenderIndicator has been layed out.
     */
    private void showPrerenderPopup() {
        // Nothing happens while the indicator is hidden, since the popup is positioned against it.
        if (prerenderIndicator.getVisibility() == View.VISIBLE) {
            // Created lazily once and reused; later calls only show it again.
            if (null == prerenderPopup) {
                final View popupLayout = LayoutInflater.from(getContext()).inflate(
                        R.layout.prerender_popup, null);
                final int width = getResources().getDimensionPixelSize(
                        R.dimen.prerender_popup_width);
                // Created focusable with a fixed width from resources and a height that wraps its
                // content.
                prerenderPopup =
                        new PopupWindow(popupLayout, width, ViewGroup.LayoutParams.WRAP_CONTENT,
                                        true);
                setPrerenderPopupBackground();
                // Reassure the null detector
                assert null != prerenderPopup;
                // Any touch on the popup closes it and is consumed, so the popup acts as a
                // tap-to-dismiss message.
                prerenderPopup.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        closePrerenderPopup();
                        // Stop interceptor from handling this event
                        return true;
                    }
                });
            }

            // Reassure the null detector
            assert null != prerenderPopup;
            // Avoids showing an already open popup a second time.
            if (!prerenderPopup.isShowing()) {
                prerenderPopup.showAsDropDown(prerenderIndicator, getPrerenderPopupXOffset(), 0);
            }
        }
    }

    private void closePrerenderPopup() {
        if (null != prerenderPopup) {
            prerenderPopup.dismiss();
        }
    }

    private void setPrerenderPopupBackground() {
        // Reassure the "null pointer dereference" analyzer that we haven't changed the prerender
        // pop up since the last call
        assert null != prerenderPopup;
        prerenderPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Moves the popup left so its arrow sits under the centre of the indicator; for example, popup
     * width 300, arrow offset 40 and indicator width 48 give -300 + 40 + 24 = -236 pixels, and 0
     * before a popup exists.
     */
    private int getPrerenderPopupXOffset() {
        return null == prerenderPopup ? 0
                                      : -prerenderPopup.getWidth() +
                                        getResources().getDimensionPixelSize(
                                                R.dimen.prerender_popup_background_arrow_offset) +
                                        prerenderIndicator.getWidth() / 2;
    }

    /**
     * Setting true only schedules the indicator after the delay; setting false hides the indicator
     * and closes the popup at once.
     */
    private void setIsCurrentPagePrerendered(boolean isPrerendered) {
        isCurrentPagePrerendered = isPrerendered;
        // The prerender has been received. Wait a short time for the user to see the page before
        // showing a UI indicator.
        if (isCurrentPagePrerendered) {
            Handlers.MAIN_THREAD.postDelayed(showPrerenderIndicatorRunnable,
                    SHOW_PRERENDER_INDICATOR_DELAY_MILLIS);
        } else {
            prerenderIndicator.setVisibility(View.GONE);
            if (null != prerenderPopup) {
                prerenderPopup.dismiss();
            }
        }
    }

    private void updateLockIcon(TabSecurityState tabSecurityState) {
        // Each HTTPS state sets its own icon and accessibility description; every other state
        // hides the lock.
        switch (tabSecurityState) {
            case HTTPS_SECURE:
                lockView.setImageDrawable(secureLockIcon);
                lockView.setContentDescription(
                        getResources().getString(R.string.ssllock_secure_content_description));
                lockView.setVisibility(View.VISIBLE);
                break;
            case HTTPS_INSECURE:
                lockView.setImageDrawable(insecureLockIcon);
                lockView.setContentDescription(
                        getResources().getString(R.string.ssllock_insecure_content_description));
                lockView.setVisibility(View.VISIBLE);
                break;
            case HTTPS_MIXED:
                lockView.setImageDrawable(mixedLockIcon);
                lockView.setContentDescription(
                        getResources().getString(R.string.ssllock_mixed_content_description));
                lockView.setVisibility(View.VISIBLE);
                break;
            default:
                lockView.setVisibility(View.GONE);
        }
    }

    /**
     * Spinner loop state: each message sets the rotation and queues the next UPDATE 33 ms later,
     * so it runs until onMainFrameFinished removes the queued messages.
     */
    private final Handler.Callback spinnerCallback = new Handler.Callback() {
        private static final float INITIAL_ANGLE_DEGREES = 0.0f;
        private static final float ROTATION_INCREMENT_DEGREES = 12.0f;
        private static final float FULL_ROTATION_DEGREES = 360.0f;
        private static final int MILLISECOND_DELAY = 33;

        private float currentRotation = INITIAL_ANGLE_DEGREES;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ON_REFRESH_SPINNER_START_MESSAGE:
                    // Initialize starting angle when the animation starts.
                    currentRotation = INITIAL_ANGLE_DEGREES;
                    break;
                case ON_REFRESH_SPINNER_UPDATE_MESSAGE:
                    // Steps 12 degrees per tick and wraps at a full turn, so 348 becomes 0; 30
                    // ticks make one turn, about once a second at 33 ms per tick.
                    currentRotation = (currentRotation + ROTATION_INCREMENT_DEGREES) %
                            FULL_ROTATION_DEGREES;
                    break;
                default:
                    // Only the two spinner codes are posted to this handler.
                    throw new IllegalStateException("SpinHandler: unhandled message " + msg.what);
            }
            spinnerView.setRotation(currentRotation);
            spinnerHandler.sendEmptyMessageDelayed(ON_REFRESH_SPINNER_UPDATE_MESSAGE,
                    MILLISECOND_DELAY);

            return true;
        }
    };

    /**
     * Field initialisers run before the constructor body, so the callback above is set before this
     * handler is built.
     */
    private final LeakProofHandler spinnerHandler = new LeakProofHandler(spinnerCallback);

    /**
     * A null URL restores the placeholder and clears hasUrl; otherwise the URL is shown as
     * readable text with its host in a second color, and hasUrl is set.
     */
    private void setUrl(String url) {
        if (url == null) {
            urlView.setText(defaultUrl);
            hasUrl = false;
        } else {
            // Convert IDN domains to readable text
            Spannable iriString = new SpannableString(Urls.toIri(url));
            int hostNameStart = 0;
            int hostNameEnd = iriString.length();

            // Use a ForegroundColorSpan to color the host name of the url
            String host = Uri.parse(iriString.toString()).getHost();
            if (host != null) {
                // Uses the first occurrence of the host; if there is no host or it is not found,
                // the second span covers the whole string.
                int indexOfHost = iriString.toString().indexOf(host);
                if (indexOfHost >= 0) {
                    hostNameStart = indexOfHost;
                    hostNameEnd = hostNameStart + host.length();
                }
            }

            // The whole string is colored first and the host range second, so the later span takes
            // effect over the host.
            iriString.setSpan(new ForegroundColorSpan(0xFF888888), 0, iriString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            iriString.setSpan(new ForegroundColorSpan(0xFF000000), hostNameStart, hostNameEnd,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            urlView.setText(iriString);
            hasUrl = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true; // Consume touch events so they don't get dispatched to the view beneath this
    }

    /**
     * Cancelling first keeps an unfinished slide from overriding this visibility change.
     */
    public void show() {
        cancelAnimators();
        setVisibility(View.VISIBLE);
    }

    /**
     * Slides the bar down from one bar height above its place; a bar that is already visible is
     * left as it is.
     */
    public void showSmoothly() {
        cancelAnimators();
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            // Height is read before the animation starts; a bar that has not been laid out has
            // height 0 and so does not move.
            int deltaY = getHeight();
            showSmoothlyAnimator = ObjectAnimator.ofFloat(this, "translationY", -deltaY, 0);
            showSmoothlyAnimator.setDuration(Animations.SHORT_ANIM_TIME);
            showSmoothlyAnimator.setInterpolator(Animations.DECELERATE_INTERPOLATOR);
            showSmoothlyAnimator.addListener(showSmoothlyAnimationListener);
            showSmoothlyAnimator.start();
        }
    }

    /**
     * A cancelled show snaps the bar into place instead of leaving it partly offscreen.
     */
    private final Animator.AnimatorListener showSmoothlyAnimationListener =
            new Animations.AbstractAnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    setTranslationY(0);
                }
            };

    public void hide() {
        cancelAnimators();
        setVisibility(View.GONE);
    }

    /**
     * Slides the bar up by its own height and hides it at the end; a bar that is already GONE is
     * left alone.
     */
    public void hideSmoothly() {
        cancelAnimators();
        if (getVisibility() != View.GONE) {
            int deltaY = -getHeight();
            hideSmoothlyAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, deltaY);
            hideSmoothlyAnimator.setDuration(Animations.SHORT_ANIM_TIME);
            hideSmoothlyAnimator.setInterpolator(Animations.ACCELERATE_INTERPOLATOR);
            hideSmoothlyAnimator.addListener(hideSmoothlyAnimationListener);
            hideSmoothlyAnimator.start();
        }
    }

    /**
     * Runs when the slide ends, and also when it is cancelled (Android calls onAnimationEnd after
     * a cancel); it makes the bar GONE and resets the translation so the next show starts from 0.
     */
    private final Animator.AnimatorListener hideSmoothlyAnimationListener =
            new Animations.AbstractAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            hide();
            setTranslationY(0);
        }
    };

    /**
     * Both animators are cancelled on every visibility change, so at most one slide runs at a
     * time.
     */
    private void cancelAnimators() {
        if (hideSmoothlyAnimator != null) {
            hideSmoothlyAnimator.cancel();
        }

        if (showSmoothlyAnimator != null) {
            showSmoothlyAnimator.cancel();
        }
    }
}
