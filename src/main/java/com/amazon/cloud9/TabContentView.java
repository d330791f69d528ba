/*
 * Lays out one tab's content view: a title bar container, a web content frame with a geolocation
 * prompt and immersion overlays, and a find dialog stacked below it. An observer on the tab's
 * event manager reacts to page and tab events by showing or hiding the title bar, the find dialog
 * and the overlays. The title bar can also appear "inline": when a single-finger pan overscrolls
 * at the top of the page, the web content is translated down by the title bar's height and the
 * frame's touch offset is shifted to match. Delayed hides travel through a Handler message that
 * showTitleBar cancels. The touch, overscroll and scroll listeners share the flags isPanning,
 * isTitleBarInline and webViewAnimationInTransition to decide when to enter or leave inline mode.
 */
package com.amazon.cloud9;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.amazon.android.webkit.AmazonOnScrollChangedListener;
import com.amazon.android.webkit.AmazonOverScrollByListener;
import com.amazon.cloud9.animation.Animations;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.TabContentChangedEvent;
import com.amazon.cloud9.event.TabDeselectedEvent;
import com.amazon.cloud9.event.TabImmersionChangedEvent;
import com.amazon.cloud9.event.TabReselectedEvent;
import com.amazon.cloud9.event.TabSelectedEvent;
import com.amazon.cloud9.event.TabUnresponsiveEvent;
import com.amazon.cloud9.event.WebViewImmersedEvent;
import com.amazon.cloud9.widget.TouchOffsetFrameLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("ViewConstructor")
public class TabContentView extends LinearLayout {
    private static final Logger log = LoggerFactory.getLogger(TabContentView.class);

    /**
     * Milliseconds between a touch-down and the queued title bar hide.
     */
    protected static final int HIDE_TITLEBAR_AFTER_TOUCH_DELAY = 200;
    
    /**
     * Milliseconds between a page finishing and the queued title bar hide.
     */
    protected static final int HIDE_TITLEBAR_AFTER_PAGE_FINISHED_EVENT_DELAY = 2000;
    
    /**
     * Overscroll deltaY is negative when pulling down at the top; for example, deltas of -2, -2
     * and -2 sum to -6, which is below -5, so the third one shows the inline bar.
     */
    protected static final int SHOW_INLINE_TITLEBAR_DISTANCE_THRESHOLD = -5;
    
    /**
     * Message what-code for the delayed hide; showTitleBar removes every pending one.
     */
    private static final int HIDE_TITLE_BAR_MESSAGE = 1;
    
    /**
     * True only while exactly one pointer is down or moving.
     */
    private boolean isPanning = false;

    /**
     * True while a translate animation on the web content runs; it blocks inline enter and exit
     * checks until onAnimationEnd clears it.
     */
    private boolean webViewAnimationInTransition = false;

    /**
     * Raw screen Y of the previous touch event, used on ACTION_MOVE to detect the finger moving
     * upward.
     */
    private float lastRawTouchPointY = 0;

    public final TouchOffsetFrameLayout webContentView;

    private final View immersionCloseButton;

    /**
     * Layers over the web content while the tab is entering immersion; hidden
     * once the web view has been immersed.
     */
    private final View immersionLoadingOverlay;

    /**
     * Layers on top of the web content to provide access to immersion
     * controls such as the exit button.
     */
    private final ViewGroup immersionControlsOverlay;

    public TitleBar titleBar;

    /**
     * True while the web content is shifted down beneath an inline title bar.
     */
    private boolean isTitleBarInline;

    /**
     * Running total of overscroll deltaY while panning at the top; it is reset whenever panning
     * stops or the conditions fail.
     */
    private int titleBarEnterInlineModeDistanceTraveled;

    private final BrowserActivity browserActivity;

    private final Tab tab;

    private final FindDialog findDialog;

    public TabContentView(BrowserActivity browserActivity, final Tab tab) {
        super(browserActivity);

        this.browserActivity = browserActivity;
        this.tab = tab;
        // tabObserver is a field initializer, so it is already set here because field initializers
        // run right after super().
        tab.getEventManager().bind(tabObserver);

        isTitleBarInline = false;

        setLayoutParams(Layouts.MAXIMIZE);
        setOrientation(LinearLayout.VERTICAL);
        setFocusableInTouchMode(true);

        // Inflates with this as the root, attaching the layout's children directly to this view.
        browserActivity.getLayoutInflater().inflate(R.layout.older_tab_content_view,
            this);

        titleBar =
            new TitleBar(browserActivity, tab, tab.getEventManager());
        // Starts hidden; it becomes visible only through showTitleBar.
        titleBar.setVisibility(View.GONE);
        ViewGroup titleBarContainer =
            (ViewGroup)findViewById(R.id.title_bar_container);
        titleBarContainer.addView(titleBar);

        tab.setOnOverscrollByListener(amazonOverScrollByListener);
        tab.setOnScrollChangedListener(onScrollChangedListener);

        titleBarEnterInlineModeDistanceTraveled = 0;
        
      
        // A separate observer handles only the unresponsive-tab event and offers to restore the
        // tab.
        tab.getEventManager().bind(new EventObserver() {
            @Override
            public void handle(TabUnresponsiveEvent tabUnresponsiveEvent) {
                showRestoreTabDialog();
            }
        });

        webContentView =
            (TouchOffsetFrameLayout) findViewById(R.id.web_content_view);
        webContentView.addView(new GeolocationPermissionsPrompt(browserActivity,
            tab.getEventManager()));
        // Every touch on the web content passes through onTouchListener first; that listener never
        // consumes the touch.
        webContentView.setOnInterceptTouchEventListener(onTouchListener);

        immersionCloseButton =
            webContentView.findViewById(R.id.immersion_exit);
        immersionCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only clears the tab's immersion; the overlays change later when
                // TabImmersionChangedEvent arrives.
                tab.setImmersed(false);
            }
        });

        immersionLoadingOverlay =
            webContentView
                .findViewById(R.id.immersion_loading_overlay);
        immersionControlsOverlay =
            (ViewGroup) webContentView
                .findViewById(R.id.immersion_controls_overlay);

        findDialog = new FindDialog(browserActivity, tab);
        // Added last, so in this vertical layout the find dialog sits below the web content.
        addView(findDialog);
    }

    private void showRestoreTabDialog() {
        // Shared by the restore dialog's negative button and the failure dialog, so both close
        // this tab through the tab manager.
        final DialogInterface.OnClickListener closeTabListener = new DialogInterface.OnClickListener() {
           
            @Override
            public void onClick(DialogInterface d, int which) {
                browserActivity.getTabManager().closeTab(tab);
            }
        };
        
        // Non-cancelable, so the user must choose either restore or close.
        new AlertDialog.Builder(browserActivity)
                .setTitle(R.string.health_check_restore_tab_title)
                .setMessage(R.string.health_check_restore_tab_message)
                .setCancelable(false)
                .setPositiveButton(R.string.restore_tabs_positive,
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // If the restore throws, a second dialog appears whose only choice
                                // closes the tab.
                                try {
                                    tab.restoreUnresponsiveTab();
                                } catch (RuntimeException e) {
                                    log.error("unable to restore a crashed tab", e);
                                    showFailedRestoreTabDialog(closeTabListener);
                                }
                            }
                        })
                .setNegativeButton(R.string.restore_tabs_negative,
                        closeTabListener).show();
    }

    private void showFailedRestoreTabDialog(DialogInterface.OnClickListener closeTabListener) {
        new AlertDialog.Builder(browserActivity)
                .setTitle(R.string.health_check_failed_tab_title)
                .setMessage(R.string.health_check_failed_tab_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, closeTabListener).show();
    }

    private void onTabSelected() {
        showTitleBar(false);
    }

    private void onTabDeselected() {
        // Deselection hides without animation and resets the inline state and touch offset.
        hideTitleBarImmediately();
    }

    private void onTabContentChanged() {
        // The home page never shows the title bar or the find dialog.
        if (tab.isHome()) {
            hideTitleBarImmediately();
            setFindDialogVisibility(false);
        }
    }

    private void toggleTitleBar() {
        if (titleBar.getVisibility() == View.VISIBLE) {
            hideTitleBar();
        } else {
            showTitleBar(false);
        }
    }

    private void showTitleBar(boolean inlineMode) {
        // Does nothing on the home page; otherwise it drops queued hides so an earlier touch or
        // page-finish timer cannot hide the bar that was just shown.
        if (!tab.isHome()) {
            handler.removeMessages(HIDE_TITLE_BAR_MESSAGE);
            titleBar.showSmoothly();
            if (inlineMode) {
                animateWebViewDown();
            }
        }
    }

    /**
     * clearAnimation drops the fill-after translation from animateWebViewDown, and the offset is
     * zeroed, so the content snaps back at once.
     */
    private void hideTitleBarImmediately() {
        isTitleBarInline = false;
        titleBar.hide();
        webContentView.clearAnimation();
        webContentView.setTouchOffset(0, 0);
    }

    public void hideTitleBar() {
        // animateWebViewUp does nothing unless the bar is inline, so a plain hide only fades the
        // bar out.
        animateWebViewUp();
        titleBar.hideSmoothly();
    }

    private void animateWebViewDown() {

        // The guard stops a second shift; for example, with a 48 px bar the content animates from
        // 0 to 48 and fillAfter keeps it there.
        if (isTitleBarInline == false) {
            isTitleBarInline = true;
            titleBarEnterInlineModeDistanceTraveled = 0;
            int offset = titleBar.getHeight();

            webViewAnimationInTransition = true;
            TranslateAnimation animation =
                new TranslateAnimation(Animation.ABSOLUTE,
                    0,
                    Animation.ABSOLUTE,
                    0,
                    Animation.ABSOLUTE,
                    0,
                    Animation.ABSOLUTE,
                    offset);
            animation.setDuration(Animations.SHORT_ANIM_TIME);
            animation
                .setInterpolator(Animations.DECELERATE_INTERPOLATOR);
            animation.setFillAfter(true);

            animation
                .setAnimationListener(new Animations.AbstractAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The animation is over; clear the in-transition flag.
                        webViewAnimationInTransition = false;
                    }
                });
            webContentView.startAnimation(animation);

            // The touch offset is set to the negative bar height to match the visual shift; it is
            // reset to zero in animateWebViewUp and hideTitleBarImmediately.
            webContentView.setTouchOffset(0, -offset);
        }
    }

    private void animateWebViewUp() {
        if (isTitleBarInline) {
            isTitleBarInline = false;
            int offset = titleBar.getHeight();

            webViewAnimationInTransition = true;
            // Runs from the bar's height back to 0; no fillAfter is needed because the content
            // ends at its normal position.
            TranslateAnimation animation =
                new TranslateAnimation(Animation.ABSOLUTE,
                    0,
                    Animation.ABSOLUTE,
                    0,
                    Animation.ABSOLUTE,
                    offset,
                    Animation.ABSOLUTE,
                    0);
            animation.setDuration(Animations.SHORT_ANIM_TIME);
            animation
                .setInterpolator(Animations.ACCELERATE_INTERPOLATOR);

            // Set a listener to clear the in-transition flag at the end of the animation
            animation
                .setAnimationListener(new Animations.AbstractAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        webViewAnimationInTransition = false;
                    }
                });

            webContentView.startAnimation(animation);
            // The offset is reset when the animation starts, not when it ends.
            webContentView.setTouchOffset(0, 0);
        }
    }

    public boolean isShowingFindDialog() {
        return findDialog.isShown();
    }

    public void setFindDialogVisibility(boolean visible) {
        if (visible) {
            // Opening find also hides the title bar; on the home page, the request to show is
            // ignored.
            if (!tab.isHome()) {
                findDialog.show();
                hideTitleBar();
            }
        } else {
            findDialog.hide();
        }
    }


    /**
     * A tab observer that reacts to page and tab events by updating the title bar, find dialog and immersion overlays.
     */
    private final EventObserver tabObserver = new EventObserver() {
        @Override
        public void handle(PageStartedEvent pageStartedEvent) {
            // Only the selected tab reacts to a page start.
            if (tab.isSelected()){
                showTitleBar(false);
                setFindDialogVisibility(false);
            }
        }

        @Override
        public void handle(PageFinishedEvent pageFinishedEvent) {
            // Not limited to the selected tab; several of these messages can queue up, and
            // showTitleBar removes all of them.
            handler.sendEmptyMessageDelayed(HIDE_TITLE_BAR_MESSAGE, HIDE_TITLEBAR_AFTER_PAGE_FINISHED_EVENT_DELAY);
        }

        @Override
        public void handle(TabSelectedEvent tabSelectedEvent) {
            onTabSelected();
        }

        @Override
        public void handle(TabDeselectedEvent tabDeselectedEvent) {
            onTabDeselected();
        }

        @Override
        public void handle(TabContentChangedEvent tabContentChangedEvent) {
            onTabContentChanged();
        }

        @Override
        public void handle(TabReselectedEvent tabReselectedEvent) {
            toggleTitleBar();
        }

        @Override
        public void handle(TabImmersionChangedEvent tabImmersionChangedEvent) {
            // Entering immersion shows both overlays; the loading overlay is hidden only when
            // WebViewImmersedEvent arrives, and leaving immersion hides only the controls.
            if (tabImmersionChangedEvent.isImmersed()) {
                immersionControlsOverlay.setVisibility(View.VISIBLE);
                immersionLoadingOverlay.setVisibility(View.VISIBLE);
            } else {
                immersionControlsOverlay.setVisibility(View.GONE);
            }
        }

        @Override
        public void handle(WebViewImmersedEvent webViewImmersedEvent) {
            immersionLoadingOverlay.setVisibility(View.GONE);
            requestLayout();
        }
    };

    /**
     * Declared before handler because field initializers run in textual order, and handler is
     * built from this callback.
     */
    private final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean success = true;
            switch (msg.what) {
                case HIDE_TITLE_BAR_MESSAGE:
                    // An inline bar is never hidden by the timer; touch moves or scrolling hide it
                    // instead.
                    if (!isTitleBarInline) {
                        hideTitleBar();
                    }
                    break;
                default:
                    // Returning false leaves unknown message codes unhandled by this callback.
                    success = false;
                    log.warn("Unrecognized message type: " + msg.what);
                    break;
            }
            return success;
        }
    };

    /**
     * Handler to show and hide the title bar.
     */
    private final Handler handler = new LeakProofHandler(handlerCallback);

    /**
     * A touch listener for the web view that reacts to the panning of the web view to show and hide the title bar.
     */
    private final OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isPanning = false;
                    break;

                case MotionEvent.ACTION_DOWN:
                    // A tap queues a hide after 200 ms unless the bar is inline; a later
                    // showTitleBar can cancel it.
                    if (isTitleBarInline == false) {
                        handler.sendEmptyMessageDelayed(HIDE_TITLE_BAR_MESSAGE, HIDE_TITLEBAR_AFTER_TOUCH_DELAY);
                    }

                    isPanning = motionEvent.getPointerCount() == 1;
                    break;

                case MotionEvent.ACTION_MOVE:
                    isPanning = motionEvent.getPointerCount() == 1;
                    // Hides an inline bar on a multi-finger move or an upward move; for example,
                    // last Y 300 and now Y 290 triggers the hide, but only when no animation is
                    // running.
                    if (isTitleBarInline && !webViewAnimationInTransition && (!isPanning || motionEvent.getRawY() < lastRawTouchPointY)) {
                        hideTitleBar();
                    }
                    break;

            }

            // Stopping the pan discards any partial pull-down distance.
            if (!isPanning) {
                titleBarEnterInlineModeDistanceTraveled = 0;
            }

            lastRawTouchPointY = motionEvent.getRawY();
            // Always returns false, so the web view still receives every event.
            return false;
        }
    };

    /**
     * Listens to the over scroll event.
     */
    private final AmazonOverScrollByListener amazonOverScrollByListener = new AmazonOverScrollByListener() {
        @Override
        public void onOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {
            // Accumulates only during a single-finger pan at the top of the page (scrollY <= 0),
            // while not immersed, not already inline and not animating; in any other case the
            // total resets to 0.
            if (isPanning && !tab.isImmersed() && !isTitleBarInline && !webViewAnimationInTransition && scrollY <= 0) {
                titleBarEnterInlineModeDistanceTraveled += deltaY;
                if (titleBarEnterInlineModeDistanceTraveled < SHOW_INLINE_TITLEBAR_DISTANCE_THRESHOLD) {
                    showTitleBar(true);
                }
            } else {
                titleBarEnterInlineModeDistanceTraveled = 0;
            }
        }
    };

    /**
     * Listens to the scroll changed event.
     */
    private final AmazonOnScrollChangedListener onScrollChangedListener = new AmazonOnScrollChangedListener() {
        @Override
        public void onScrollChanged(int currentX, int currentY) {
            // Hide the inline title bar once the page is scrolled away from the top.
            if (currentY > 0 && isTitleBarInline && !webViewAnimationInTransition) {
                hideTitleBar();
            }
        }
    };
}
