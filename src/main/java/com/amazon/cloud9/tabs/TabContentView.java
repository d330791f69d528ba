/*
 * Builds and drives one tab's screen: a web content frame, a title bar over it, reading-mode
 * ("immersion") controls and overlays, a geolocation prompt, a find dialog and one more prompt.
 * Events from the tab's and the activity's event managers reach three listener objects, which are
 * registered only while the view is attached to a window. Those listeners set shared flags
 * (isFullscreen, isTitleBarInline, customViewShowing and the page-load timing fields) that the
 * touch and scroll listeners then read. Showing the bar inline means translating the web content
 * down by the bar height, and hiding it means translating back to zero, either at once or
 * animated. Also records the time from page start to first touch as a metric, and offers to
 * restore or close an unresponsive tab.
 */
package com.amazon.cloud9.tabs;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.android.webkit.AmazonOnScrollChangedListener;
import com.amazon.android.webkit.AmazonOnScrollingListener;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.Layouts;
import com.amazon.cloud9.LeakProofHandler;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.animation.Animations;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.event.BinderDeathEvent;
import com.amazon.cloud9.event.CustomViewHiddenEvent;
import com.amazon.cloud9.event.CustomViewShownEvent;
import com.amazon.cloud9.event.MainFrameRequestedEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.TabContentChangedEvent;
import com.amazon.cloud9.event.TabImmersibilityChangedEvent;
import com.amazon.cloud9.event.TabImmersionChangedEvent;
import com.amazon.cloud9.event.TabImmersionPausedEvent;
import com.amazon.cloud9.event.TabImmersionResumedEvent;
import com.amazon.cloud9.event.TabSelectedEvent;
import com.amazon.cloud9.event.TabUnresponsiveEvent;
import com.amazon.cloud9.event.WebViewImmersedEvent;
import com.amazon.cloud9.event.WindowModeChangedEvent;
import com.amazon.cloud9.find.FindDialog;
import com.amazon.cloud9.geolocation.GeolocationPermissionsPrompt;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.navigation.TitleBar;
import com.amazon.cloud9.silkscreen.SilkScreenPrompt;
import com.amazon.cloud9.tutorial.JitTutorial;
import com.amazon.cloud9.tutorial.JitTutorialStep;
import com.amazon.cloud9.tutorial.JitTutorials;
import com.amazon.cloud9.widget.TouchOffsetFrameLayout;
import com.amazon.coral.metrics.Metrics;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link FrameLayout} which contains the views for a given {@link Tab}. Each tab has its own
 * view hierarchy which includes: The title bar (see {@link TitleBar}), the web content view,
 * content overlays (e.g.: Geolocation permission prompt, immersion UI, etc.),
 * and the find dialog (see {@link FindDialog}).
 */
@SuppressLint("ViewConstructor")
public class TabContentView extends FrameLayout {

    private static final Logger log = LoggerFactory.getLogger(TabContentView.class);

    /**
     * The default {@link android.animation.ValueAnimator} frame delay, restored when a touch
     * interaction ends.
     */
    private static final long DEFAULT_ANIMATION_FRAME_DELAY_MILLIS =
            android.animation.ValueAnimator.getFrameDelay();
    /** The frame delay applied while a touch interaction is in progress. */
    private static final long ON_TOUCH_EVENT_ANIMATION_FRAME_DELAY_MILLIS = 30L;

    /** Delay from time a touch event happens to hiding the title bar. */
    protected static final long HIDE_TITLEBAR_AFTER_TOUCH_DELAY = 200;
    /**
     * Delay from time a page finishes loading to when hiding the title bar.
     */
    protected static final int HIDE_TITLEBAR_AFTER_PAGE_FINISHED_EVENT_DELAY = 2000;

    /**
     * Tutorial key passed both to JitTutorials.check and to JitTutorials.setSeen, so the stored
     * seen-state is read and written under the same name.
     */
    private static final String TUTORIAL_NAME_IMMERSION = "IMMERSION";

    /**
     * Property values attached to the first-interaction metric in onFirstPageInteraction.
     */
    private static final String FIRST_INTERACTION_OPERATION = "FirstInteraction";
    private static final String METRIC_SOURCE = "WebView";

    /**
     * The only message code the handler acts on; it is posted with a delay and cancelled with
     * removeMessages.
     */
    private static final int HIDE_TITLE_BAR_MESSAGE = 1;

    /**
     * While panning at the top of the page, scroll deltas are summed; once the sum drops below
     * this value the bar slides in (see onScrolling).
     */
    protected static final int SHOW_INLINE_TITLEBAR_DISTANCE_THRESHOLD = -5;
    /**
     * In ACTION_MOVE, an inline bar is hidden when the finger has moved up by more than this many
     * raw pixels since the previous event.
     */
    protected static final int HIDE_INLINE_TITLEBAR_DISTANCE_THRESHOLD = 2;

    // mutated by touch events in ui thread only
    private boolean isPanning = false;

    // Last coordinate used to hide the top title bar
    private float lastRawTouchPointY = 0;

    /**
     * True while the web content is shifted down by the bar height. Set by showTitleBarImmediately
     * and animateWebViewDown, cleared by hideTitleBarImmediately and animateWebViewUp; the delayed
     * hide message is skipped while it is true.
     */
    private boolean isTitleBarInline = false;

    /**
     * The hide message only hides the bar if it is not inline when the message fires, and it is
     * reported as handled either way. Any other code is logged and returns false, which lets
     * Handler fall back to its own handleMessage.
     */
    private final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = false;
            switch (msg.what) {
                case HIDE_TITLE_BAR_MESSAGE:
                    if (!isTitleBarInline) {
                        hideTitleBar();
                    }
                    handled = true;
                    break;
                default:
                    log.warn("Unrecognized message type: " + msg.what);
            }

            return handled;
        }
    };

    private final Handler handler = new LeakProofHandler(handlerCallback);

    private final Tab tab;
    private final TouchOffsetFrameLayout webContentView;
    private final TitleBar titleBar;
    private final Button immersionButton;
    private final View immersionCloseButton;
    private final View immersionFontPicker;
    private final View immersionLoadingOverlay;
    private final TextView immersionPageTitle;
    private final ViewGroup immersionControlsOverlay;
    private final FindDialog findDialog;
    /**
     * Starts true so that no tutorial shows until JitTutorials.check reports the stored state
     * through the listener below.
     */
    private boolean hasSeenImmersionTutorial = true;
    private final JitTutorials.JitTutorialHasSeenListener immersionTutorialHasSeenListener =
            new JitTutorials.JitTutorialHasSeenListener() {
                @Override
                public void onHasSeenRetrieved(boolean hasSeen) {
                    // Stores the reported state and retries at once, because the tab may already
                    // meet every condition for showing the tutorial.
                    hasSeenImmersionTutorial = hasSeen;
                    maybeShowImmersionTutorial();
                }
            };

    private final BrowserActivity browserActivity;
    private boolean customViewShowing = false;
    private boolean isFullscreen = false;
    /**
     * Running sum of vertical scroll deltas. It is reset to 0 whenever panning stops, the scroll
     * conditions fail, or the bar enters inline mode.
     */
    private int titleBarEnterInlineModeDistanceTraveled;
    /**
     * Uptime in milliseconds of the latest page start, or -1 when no first-interaction metric is
     * pending. The first ACTION_DOWN after a page start consumes it.
     */
    private long timePageLoadStart = -1;
    /**
     * Stays null until a MainFrameRequestedEvent arrives, and is passed to the metric as it is.
     */
    @CheckForNull private String pageLoadId = null;


    /** The event listeners that are registered for the lifecycle of this view. */
    private final ApplicationEventListener applicationEventListener =
            new ApplicationEventListener();
    /**
     * Like the other two listeners, registered in onAttachedToWindow and unregistered in
     * onDetachedFromWindow, so events fired while detached are missed.
     */
    private final TabUnresponsiveEventListener tabUnresponsiveEventListener =
            new TabUnresponsiveEventListener();
    private final TabEventListener tabEventListener = new TabEventListener();

    /**
     * Constructor.
     * @param browserActivity {@link BrowserActivity} Context
     * @param tab The {@link Tab} which this view represents
     */
    public TabContentView(BrowserActivity browserActivity, final Tab tab) {
        super(browserActivity);
        this.browserActivity = browserActivity;
        this.tab = tab;

        setLayoutParams(Layouts.MAXIMIZE);

        setFocusableInTouchMode(true);

        final LayoutInflater inflater = browserActivity.getLayoutInflater();
        // Inflates into this frame so that the findViewById calls below can reach
        // web_content_view. Children added later are drawn above it.
        inflater.inflate(R.layout.tab_content_view, this);

        titleBar = new TitleBar(browserActivity, tab, tab.getEventManager());
        // Starts hidden; onWindowModeChanged at the end of the constructor shows it unless the tab
        // is home.
        titleBar.setVisibility(GONE);
        addView(titleBar);

        immersionButton = (Button) titleBar.findViewById(R.id.immersion_button);
        immersionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the tab is not immersible. The keyboard is dismissed before
                // immersion is toggled.
                if (tab.isImmersible()) {
                    hideSoftInput();
                    tab.setImmersed(!tab.isImmersed());
                }
            }
        });

        // Both scroll callbacks feed the inline title bar logic through the shared flags.
        tab.setOnScrollChangedListener(onScrollChangedListener);
        tab.setOnScrollingListener(onScrollingListener);
        titleBarEnterInlineModeDistanceTraveled = 0;

        webContentView = (TouchOffsetFrameLayout) findViewById(R.id.web_content_view);
        // Registered as an intercept listener, so it sees touches before the web content does;
        // returning true consumes the touch.
        this.webContentView.setOnInterceptTouchEventListener(onTouchListener);

        immersionCloseButton = webContentView.findViewById(R.id.immersion_exit);
        immersionCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tab.setImmersed(false);
            }
        });

        immersionFontPicker = webContentView.findViewById(R.id.immersion_font_picker);
        immersionFontPicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against opening the styles menu a second time; it opens centred over the
                // current web view, shifted 50 pixels on the y axis.
                if (!browserActivity.isImmersionStylesMenuShowing()) {
                    int yOffset = 50;
                    browserActivity.getImmersionStylesMenu()
                                   .showAtLocation(browserActivity.getCurrentWebView(),
                                                   Gravity.CENTER,
                                                   0,
                                                   yOffset);
                }
            }
        });

        immersionLoadingOverlay = webContentView.findViewById(R.id.immersion_loading_overlay);
        immersionPageTitle = (TextView) webContentView.findViewById(R.id.immersion_page_title);
        immersionControlsOverlay =
                (ViewGroup) webContentView.findViewById(R.id.immersion_controls_overlay);

        // Added in order after the title bar, so the prompts and the bottom-anchored find dialog
        // draw above the bar and the web content.
        addView(new GeolocationPermissionsPrompt(browserActivity, tab.getEventManager()));

        findDialog = new FindDialog(browserActivity, tab);
        addView(findDialog, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        addView(new SilkScreenPrompt(browserActivity, tab, BrowserApplication
                .fromAndroidContext(browserActivity).getMetricsFactory()));

        // The result arrives through immersionTutorialHasSeenListener, which may then show the
        // tutorial.
        JitTutorials.check(browserActivity, TUTORIAL_NAME_IMMERSION, immersionTutorialHasSeenListener);

        // Applies the first layout with isFullscreen still false: bottom margin set, find dialog
        // hidden, and the bar shown unless the tab is home.
        onWindowModeChanged();
    }

    @Override
    public void onAttachedToWindow() {
        tab.getEventManager().register(tabEventListener);
        browserActivity.getEventManager().register(applicationEventListener);
        tab.getEventManager().register(tabUnresponsiveEventListener);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        tab.getEventManager().unregister(tabEventListener);
        browserActivity.getEventManager().unregister(applicationEventListener);
        tab.getEventManager().unregister(tabUnresponsiveEventListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onWindowModeChanged();
    }

    private void onWindowModeChanged() {
        // Drops any pending delayed hide so it cannot act on the layout after the mode change.
        // Then the margins are set, find is closed, and the bar is shown or hidden with no
        // animation.
        handler.removeMessages(HIDE_TITLE_BAR_MESSAGE);
        updateWebContentMargins();
        setFindDialogVisibility(false);
        if (!isFullscreen) {
            showTitleBarImmediately();
        } else {
            hideTitleBarImmediately();
        }
    }

        private void updateWebContentMargins() {
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) webContentView.getLayoutParams();
        // The content keeps a bottom margin equal to the bar height while its translationY is also
        // the bar height, so its bottom edge stays at the frame's bottom. For example, with a 48
        // px bar it is shifted down 48 and shortened by 48.
        lp.bottomMargin = isFullscreen || tab.isHome() ? 0 :
            getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        webContentView.setLayoutParams(lp);
    }

    private void onForegroundTabUnresponsive() {
        log.info("onForegroundTabUnresponsive");
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        log.info("memoryInfo.dalvikPss=" + memoryInfo.dalvikPss);
        log.info("memoryInfo.nativePss=" + memoryInfo.nativePss);
        log.info("memoryInfo.otherPss=" + memoryInfo.otherPss);

        // Debug.MemoryInfo reports PSS in kilobytes. Above this threshold the whole browser is
        // torn down through BinderDeathEvent and no dialog is shown.
        if (memoryInfo.otherPss > 120000) {
            // more than 120 MB
            log.info(
                    "Cloud9 using lots of memory. Kill browser instead of offering to restore tab.");
            browserActivity.getEventManager().fire(new BinderDeathEvent());
        } else {
            showRestoreTabDialog();
        }
    }

    /**
     * Show a dialog asking users if they want to restore one tab that may have crashed.
     */
    private void showRestoreTabDialog() {
        log.info("showRestoreTabDialog");
        // Shared by the negative button here and by the OK button of the failure dialog; both
        // close this tab.
        final DialogInterface.OnClickListener closeTabListener = new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                browserActivity.getTabManager().closeTab(tab);
            }
        };
        new AlertDialog.Builder(browserActivity)
                .setTitle(R.string.health_check_restore_tab_title)
                .setMessage(R.string.health_check_restore_tab_message)
                .setCancelable(false)
                .setPositiveButton(R.string.restore_tabs_positive, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A RuntimeException from the restore opens a second dialog whose only
                            // choice closes the tab.
                            tab.restoreUnresponsiveTab();
                        } catch (RuntimeException e) {
                            log.error("unable to restore a crashed tab", e);
                            showFailedRestoreTabDialog(closeTabListener);
                        }
                    }
                })
                .setNegativeButton(R.string.restore_tabs_negative, closeTabListener)
                .show();
    }

    /**
     * Show a dialog notifying users that one tab could not be restored.
     */
    private void showFailedRestoreTabDialog(final DialogInterface.OnClickListener closeTabListener) {
        new AlertDialog.Builder(browserActivity)
                .setTitle(R.string.health_check_failed_tab_title)
                .setMessage(R.string.health_check_failed_tab_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, closeTabListener)
                .show();
    }

    /**
     * Shows the bar at once, then checks the tutorial state again because this tab may now
     * qualify.
     */
    private void onTabSelected() {
        showTitleBarImmediately();
        JitTutorials.check(browserActivity, TUTORIAL_NAME_IMMERSION, immersionTutorialHasSeenListener);
    }

    /**
     * A home tab loses both bar and find dialog. In fullscreen, a non-home tab keeps the bar in
     * whatever state it was.
     */
    private void onTabContentChanged() {
        if (tab.isHome()) {
            hideTitleBarImmediately();
            setFindDialogVisibility(false);
        } else if (!isFullscreen) {
            showTitleBarImmediately();
        }
        updateImmersionButton();
        updateWebContentMargins();
    }

    /**
     * Does nothing on home. In fullscreen it makes the bar visible but neither moves the content
     * nor sets the inline flag. Otherwise it cancels any running slide and jumps the content to
     * the bar height.
     */
    public void showTitleBarImmediately() {
        if (!tab.isHome()) {
            titleBar.show();

            if (!isFullscreen) {
                isTitleBarInline = true;
                webContentView.animate().cancel();
                webContentView.setTranslationY(getResources().getDimensionPixelSize(R.dimen.title_bar_height));
            }
        }
    }

    /**
     * `dragged` is true only from onScrolling. The check equals `!isFullscreen || dragged`, so the
     * slide animation runs except for a non-dragged show in fullscreen, such as a page start,
     * which only makes the bar visible.
     */
    private void showTitleBar(boolean dragged) {
        if (!tab.isHome()) {
            handler.removeMessages(HIDE_TITLE_BAR_MESSAGE);

            if ((isFullscreen ^ true) | dragged) {
                titleBar.showSmoothly();
                animateWebViewDown();
            } else {
                titleBar.show();
            }
        }
    }

    /**
     * Clears the inline flag before resetting the translation, so later hide messages and move
     * checks treat the bar as not inline.
     */
    private void hideTitleBarImmediately() {
        isTitleBarInline = false;
        titleBar.hide();
        webContentView.animate().cancel();
        webContentView.setTranslationY(0);
    }

    /**
     * Acts only in fullscreen. Outside it, the delayed hide message and the move and scroll hide
     * checks leave the bar in place.
     */
    public void hideTitleBar() {
        if (isFullscreen) {
            animateWebViewUp();
            titleBar.hideSmoothly();
        }
    }

    /**
     * Returns the height of the title bar.
     * @return height of the showing title bar
     */
    public int getTitleBarHeight() {
        return titleBar.getHeight();
    }

    private void updateAndShowImmersionPageTitle() {
        immersionPageTitle.setText(tab.getTitle());
        immersionPageTitle.setVisibility(VISIBLE);
    }

    /**
     * The flag guard keeps a second call from restarting the slide. Move events are suppressed and
     * the touch offset jumps to the final height, so touches during the animation map to the
     * content's target position; suppression is lifted when the animation ends.
     */
    private void animateWebViewDown() {
        if (!isTitleBarInline) {
            isTitleBarInline = true;
            titleBarEnterInlineModeDistanceTraveled = 0;

            webContentView.suppressMoveTouchEvents(true);
            webContentView.setTouchOffsetNow(0, titleBar.getHeight());
            webContentView.animate()
                    .translationY(titleBar.getHeight())
                    .setDuration(Animations.SHORT_ANIM_TIME)
                    .setInterpolator(Animations.DECELERATE_INTERPOLATOR)
                    .setListener(new Animations.AbstractAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            webContentView.suppressMoveTouchEvents(false);
                        }
                    })
                    .start();
        }
    }

    /**
     * Mirror of animateWebViewDown: the touch offset jumps to 0 and move events are suppressed
     * until the slide back ends.
     */
    private void animateWebViewUp() {
        if (isTitleBarInline) {
            isTitleBarInline = false;
            webContentView.suppressMoveTouchEvents(true);
            webContentView.setTouchOffsetNow(0, 0);
            webContentView.animate()
                    .translationY(0)
                    .setDuration(Animations.SHORT_ANIM_TIME)
                    .setInterpolator(Animations.DECELERATE_INTERPOLATOR)
                    .setListener(new Animations.AbstractAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            webContentView.suppressMoveTouchEvents(false);
                        }
                    })
                    .start();
        }
    }

    public boolean isShowingFindDialog() {
        return findDialog.isShown();
    }

    /**
     * A request to show is ignored on the home tab; a request to hide always goes through.
     */
    public void setFindDialogVisibility(boolean show) {
        if (show) {
            if (!tab.isHome()) {
                findDialog.show();
            }
        } else {
           findDialog.hide();
        }
    }

    /**
     * When immersed and loaded, the loading overlay is removed and the page title shown. When
     * immersed but not yet loaded, the loading overlay is shown and the title hidden. Both paths
     * then try to hide the bar; leaving immersion only hides the controls overlay.
     */
    private void updateImmersionLayout(boolean isImmersed, boolean isImmersedContentLoaded) {
        if (isImmersed) {
            immersionControlsOverlay.setVisibility(VISIBLE);

            if (isImmersedContentLoaded) {
                immersionLoadingOverlay.setVisibility(GONE);

                updateAndShowImmersionPageTitle();

                requestLayout();
            } else {
                immersionLoadingOverlay.setVisibility(VISIBLE);
                immersionPageTitle.setVisibility(GONE);
            }

            hideTitleBar();
        } else {
            immersionControlsOverlay.setVisibility(GONE);
        }
    }

    /**
     * A visible button may be the target of the immersion tutorial, so the tutorial check runs
     * again here.
     */
    private void updateImmersionButton() {
        if (tab.isImmersible()) {
            immersionButton.setSelected(tab.isImmersed());
            immersionButton.setVisibility(VISIBLE);
            maybeShowImmersionTutorial();
        } else {
            immersionButton.setVisibility(GONE);
        }
    }

    @Override
    public boolean requestSendAccessibilityEvent(View child, AccessibilityEvent event) {
        // Accessibility events from children of a tab that is not selected are dropped, so only
        // the selected tab's content is announced.
        return !tab.isSelected() ? false : super.requestSendAccessibilityEvent(child, event);
    }

    /**
     * Call to try and hide the soft input mode (the keyboard).
     */
    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                browserActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard in place if it was shown with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            maybeShowImmersionTutorial();
        }
    }

    /**
     * Runs only when the state is unseen and the tab is selected, immersible and not loading. An
     * already immersed tab is marked seen without showing anything. Otherwise it needs window
     * focus, a closed side panel and a visible bar and button. The pending hide is cancelled so
     * the bar stays under the tutorial, and the seen-state is stored only when maybeShowTutorial
     * returns true, so a false result lets a later call retry.
     */
    private void maybeShowImmersionTutorial() {
        if (!hasSeenImmersionTutorial && tab != null && tab.isSelected()
                && tab.isImmersible() && !tab.isLoading()) {
            if (tab.isImmersed()) {
                hasSeenImmersionTutorial = true;
                JitTutorials.setSeen(browserActivity, TUTORIAL_NAME_IMMERSION);
            } else if (hasWindowFocus() && !browserActivity.isSidePanelShowing()
                    && titleBar.getVisibility() == VISIBLE
                    && immersionButton != null
                    && immersionButton.getVisibility() == VISIBLE) {
                handler.removeMessages(HIDE_TITLE_BAR_MESSAGE);
                final List<JitTutorialStep> steps = Collections.singletonList(
                        new JitTutorialStep.Builder(
                                immersionButton,
                                getResources().getString(R.string.tutorial_reading_view_title),
                                getResources()
                                      .getString(R.string.tutorial_reading_view_description),
                                browserActivity.getEventManager(),
                                JitTutorialStep.JitTutorialEvent.TAB_IMMERSION_ENTERED)
                        .withTextLocation(JitTutorialStep.JitTextLocation.BELOW)
                        .build()
                );
                hasSeenImmersionTutorial = new JitTutorial(
                        browserActivity, steps).maybeShowTutorial();
                if (hasSeenImmersionTutorial) {
                    JitTutorials.setSeen(browserActivity, TUTORIAL_NAME_IMMERSION);
                }
            }
        }
    }

    private final OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean hasConsumedEvent = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Use the touch frame delay while the user interacts.
                    ValueAnimator.setFrameDelay(ON_TOUCH_EVENT_ANIMATION_FRAME_DELAY_MILLIS);

                    // Hides the bar 200 ms after a touch if it is not inline; the handler checks
                    // the flag again when the message fires.
                    if (!isTitleBarInline) {
                        handler.sendEmptyMessageDelayed(HIDE_TITLE_BAR_MESSAGE,
                                HIDE_TITLEBAR_AFTER_TOUCH_DELAY);
                    }

                    // Only a single pointer counts as panning; the scroll listener and the reset
                    // below rely on this flag.
                    isPanning = event.getPointerCount() == 1;

                    // Only the first touch after a page start is reported. The timestamp is
                    // cleared even when the URL is null, so no later touch reports it.
                    if (timePageLoadStart != -1) {
                        String url = tab.getUrl();
                        if (url != null) {
                            onFirstPageInteraction(event.getEventTime(), url);
                        }
                        timePageLoadStart = -1;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Restores the frame delay saved at class load, undoing the touch delay set on
                    // ACTION_DOWN.
                    ValueAnimator.setFrameDelay(DEFAULT_ANIMATION_FRAME_DELAY_MILLIS);

                    isPanning = false;

                    // The touch point is canceled, and touch event should be no longer intercepted
                    webContentView.setTouchOffsetNow(0, 0);
                    // A touch ending while the styles menu is open dismisses the menu and is
                    // consumed, so the web content does not receive it.
                    if (browserActivity.isImmersionStylesMenuShowing()) {
                        browserActivity.getImmersionStylesMenu().dismiss();
                        hasConsumedEvent = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    isPanning = event.getPointerCount() == 1;

                    // An inline bar is hidden on multi-touch or on an upward move beyond the
                    // threshold. For example, lastRawTouchPointY 500 and rawY 497 gives 3 > 2 and
                    // hides; 499 gives 1 and keeps it.
                    if (isTitleBarInline &&
                            (!isPanning || lastRawTouchPointY - event.getRawY() >
                                    HIDE_INLINE_TITLEBAR_DISTANCE_THRESHOLD)) {
                        hideTitleBar();
                    }
                    break;
                default:
            }

            // Runs after every action, so lifting the finger also clears the scroll sum.
            if (!isPanning) {
                titleBarEnterInlineModeDistanceTraveled = 0;
            }

            // Stored for every action so the next ACTION_MOVE compares against the previous event.
            lastRawTouchPointY = event.getRawY();
            return hasConsumedEvent;
        }

        // Both times use the uptimeMillis base (MotionEvent event time and
        // SystemClock.uptimeMillis), so their difference is the latency. For example, a start at
        // 10000 and a touch at 12500 give 2500 ms, recorded as 2,500,000,000 ns.
        private void onFirstPageInteraction(long timeFirstInteraction, String url) {
            BrowserApplication browserApplication = BrowserApplication.fromAndroidContext(
                    browserActivity);
            Metrics firstInteractionFWC = browserApplication
                    .getMetricsFactory().newMetrics();
            firstInteractionFWC.addProperty("Operation", FIRST_INTERACTION_OPERATION);
            firstInteractionFWC.addProperty("Source", METRIC_SOURCE);
            firstInteractionFWC.addProperty(MetricsConstants.PropertyKey.Url.name(), url);
            firstInteractionFWC.addProperty(MetricsConstants.PropertyKey.PageId.name(), pageLoadId);
            MetricsUtil.endUnitOfWork(firstInteractionFWC, TimeUnit.MILLISECONDS.toNanos(timeFirstInteraction - timePageLoadStart));
            firstInteractionFWC.close();

        }
    };

    private final AmazonOnScrollingListener onScrollingListener =
            new AmazonOnScrollingListener() {
        @Override
        public void onScrolling(int diffx, int diffy, int scrollx, int scrolly) {
            // Deltas are summed only during a one-finger pan at or above the top of the page,
            // outside immersion and custom views, with the bar not inline. For example, diffy of
            // -3 and then -3 gives -6 < -5, so the bar slides in; any failed condition resets the
            // sum.
            if (isPanning && !tab.isImmersed() && !customViewShowing && !isTitleBarInline && scrolly <= 0) {
                titleBarEnterInlineModeDistanceTraveled += diffy;
                if (titleBarEnterInlineModeDistanceTraveled < SHOW_INLINE_TITLEBAR_DISTANCE_THRESHOLD) {
                    showTitleBar(true);
                }
            } else {
                // reset distance traveled
                titleBarEnterInlineModeDistanceTraveled = 0;
            }
        }
    };

    private final AmazonOnScrollChangedListener onScrollChangedListener =
            new AmazonOnScrollChangedListener() {
        public void onScrollChanged(int scrollX, int scrollY) {
            // Scrolling more than 2 pixels down the page moves an inline bar away, which takes
            // effect only in fullscreen.
            if ((scrollY > 2) && (isTitleBarInline)) {
                hideTitleBar();
            }
        }
    };

    private class ApplicationEventListener implements WindowModeChangedEvent.Listener {
        @Override
        public void handle(WindowModeChangedEvent event) {
            // Stored before the relayout because onWindowModeChanged reads isFullscreen.
            isFullscreen = event.isFullScreen();
            TabContentView.this.onWindowModeChanged();
        }
    }

    private class TabUnresponsiveEventListener implements TabUnresponsiveEvent.Listener {
        @Override
        public void handle(TabUnresponsiveEvent event) {
            // An unresponsive background tab gets no dialog and no teardown here.
            if (event.wasInForeground()) {
                onForegroundTabUnresponsive();
            }
        }
    }

    private class TabEventListener implements
            CustomViewHiddenEvent.Listener,
            CustomViewShownEvent.Listener,
            MainFrameRequestedEvent.Listener,
            PageFinishedEvent.Listener,
            PageStartedEvent.Listener,
            TabContentChangedEvent.Listener,
            TabImmersibilityChangedEvent.Listener,
            TabImmersionChangedEvent.Listener,
            TabImmersionPausedEvent.Listener,
            TabImmersionResumedEvent.Listener,
            TabSelectedEvent.Listener,
            WebViewImmersedEvent.Listener {
        @Override
        public void handle(CustomViewShownEvent event) {
            customViewShowing = true;
        }

        @Override
        public void handle(CustomViewHiddenEvent event) {
            customViewShowing = false;
        }

        @Override
        public void handle(PageStartedEvent event) {
            // Starts the first-interaction clock in the same time base as MotionEvent event times.
            timePageLoadStart = SystemClock.uptimeMillis();

            // Background tabs that start loading leave the bar and find dialog alone.
            if (tab.isSelected()) {
                showTitleBar(false);
                setFindDialogVisibility(false);
            }
        }

        @Override
        public void handle(PageFinishedEvent event) {
            // Hides the bar 2 s after the page finishes, unless the bar is inline when the message
            // fires.
            handler.sendEmptyMessageDelayed(HIDE_TITLE_BAR_MESSAGE,
                    HIDE_TITLEBAR_AFTER_PAGE_FINISHED_EVENT_DELAY);
        }

        @Override
        public void handle(TabSelectedEvent event) {
            TabContentView.this.onTabSelected();
        }

        @Override
        public void handle(TabContentChangedEvent event) {
            TabContentView.this.onTabContentChanged();
        }

        @Override
        public void handle(TabImmersionChangedEvent event) {
            // Immersed content is treated as not loaded yet, so the loading overlay shows until a
            // WebViewImmersedEvent arrives.
            updateImmersionLayout(event.isImmersed(), false);
            updateImmersionButton();
        }

        @Override
        public void handle(TabImmersionPausedEvent event) {
            updateImmersionLayout(false, false);
        }

        @Override
        public void handle(TabImmersionResumedEvent event) {
            // A resumed immersion is treated as loaded; the following lines repeat the loaded
            // branch of updateImmersionLayout.
            updateImmersionLayout(true, false);
            immersionLoadingOverlay.setVisibility(GONE);
            updateAndShowImmersionPageTitle();
            requestLayout();
        }

        @Override
        public void handle(TabImmersibilityChangedEvent event) {
            updateImmersionButton();
        }

        @Override
        public void handle(WebViewImmersedEvent event) {
            // Success gives the loaded immersion layout; failure takes the non-immersed branch,
            // which hides the controls overlay.
            updateImmersionLayout(event.isSuccess(), event.isSuccess());
        }

        @Override
        public void handle(MainFrameRequestedEvent event) {
            // Kept so the next first-interaction metric carries this page's id.
            pageLoadId = event.getPageLoadId();
        }
    }
}
