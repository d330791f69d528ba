/*
 * Shows the current page's address, favicon, load spinner, lock and bookmark state in a bar above
 * the page, driven by page events that reach the observer bound in the constructor. A main-frame
 * start shows the new URL with its host emphasized, hides the lock, and swaps favicon and reload
 * for spinner and stop. Resource loads may downgrade the pending lock type to mixed, and a finish
 * or error restores favicon and reload and shows the resolved lock. The lock state lives in
 * lockIconType and previousLockIconType, the stop, reload, URL and bookmark views forward taps to
 * the tab or activity, and the bar can slide in and out.
 */
package com.amazon.cloud9;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.animation.Animations;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.FaviconChangeEvent;
import com.amazon.cloud9.event.LoadResourceEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.ReceivedErrorEvent;
import com.amazon.cloud9.event.TabIsBookmarkedChangedEvent;

/**
 * Handles the visual representation of the page's URL, favicon, and spinner.
 */
@SuppressLint("ViewConstructor")
public class TitleBar extends FrameLayout {

    /**
     * Lock states kept in lockIconType; only SECURE and MIXED show an icon, and any other value
     * hides it.
     */
    static final int LOCK_ICON_UNSECURE = 0;
    static final int LOCK_ICON_SECURE = 1;
    static final int LOCK_ICON_MIXED = 2;

    /**
     * Holds either defaultUrl or the spanned IRI form of the page URL, and isCurrentUrl compares
     * against its text.
     */
    private final TextView urlView;

    private final ImageView lockView;

    private final ImageView reloadButton;

    private final ImageView stopButton;

    private final ImageView bookmarkView;

    /**
     * Set by setUrl once a non-null URL is shown; while it is false the reload button does
     * nothing.
     */
    private boolean hasUrl = false;

    /**
     * True from a main-frame start until its finish or error; it keeps the spinner from restarting
     * on a second start and gates the stop button.
     */
    private boolean isLoadingMainFrame = false;

    /**
     * A TranslateAnimation does not move the view for good, so once the slide-up ends the bar is
     * set GONE here; without this it would spring back into place.
     */
    private final Animation.AnimationListener hideSmoothlyAnimationListener = new Animations.AbstractAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            hide();
        }
    };

    /**
     * Bound to the EventManager in the constructor; its handlers update the bar's views as page
     * events arrive.
     */
    private final EventObserver observer = new EventObserver() {
        @Override
        public void handle(LoadResourceEvent event) {
            String url = event.getUrl();
            // Example: on an https page, loading an http image turns SECURE into MIXED, while
            // data: and about: resources and empty URLs leave it alone, and a state that is not
            // SECURE never changes here. Only the field changes; the icon is drawn when the main
            // frame finishes.
            if (!TextUtils.isEmpty(url) && lockIconType == LOCK_ICON_SECURE
                    && !URLUtil.isHttpsUrl(url) && !URLUtil.isDataUrl(url)
                    && !URLUtil.isAboutUrl(url)) {
                lockIconType = LOCK_ICON_MIXED;
            }
        }

        @Override
        public void handle(FaviconChangeEvent event) {
            setFavicon(event.getFavicon());
        }

        private void onMainFrameStarted(String url) {
            setUrl(url);
            // Records the lock type for the new URL but hides the icon until the load ends.
            resetLockIcon(url);

            // Only the first start before a finish swaps favicon and reload for spinner and stop,
            // so a second start does not restart the animation.
            if (!isLoadingMainFrame) {
                isLoadingMainFrame = true;
                spinnerView.startAnimation(spinnerAnimation);
                faviconView.setVisibility(GONE);
                spinnerView.setVisibility(VISIBLE);
                stopButton.setVisibility(VISIBLE);
                reloadButton.setVisibility(GONE);
            }
        }

        private void onMainFrameFinished(AmazonWebView webView) {
            String url = webView.getUrl();

            // The bar's text was set to the IRI of the started URL, so a match means the finished
            // page is the one the lock type was computed for; otherwise the type saved before that
            // start is restored.
            if (isCurrentUrl(url)) {
                updateLockIcon(lockIconType);
            } else {
                revertLockIcon();
            }

            setUrl(url);
            // A null favicon leaves the one set at start in place instead of falling back to the
            // default.
            Bitmap favicon = webView.getFavicon();
            if (favicon != null) {
                setFavicon(favicon);
            }

            isLoadingMainFrame = false;
            // Stops the spin before the spinner is hidden.
            spinnerView.clearAnimation();
            spinnerView.setVisibility(GONE);
            faviconView.setVisibility(VISIBLE);
            stopButton.setVisibility(GONE);
            reloadButton.setVisibility(VISIBLE);
        }

        private void setFavicon(Bitmap favicon) {
            // With no favicon the bundled default icon is shown.
            if (favicon == null) {
                faviconView.setImageResource(R.drawable.title_bar_default_favicon);
            } else {
                faviconView.setImageBitmap(favicon);
            }
        }

        @Override
        public void handle(PageStartedEvent event) {
            onMainFrameStarted(event.getUrl());
            setFavicon(event.getFavicon());
        }

        @Override
        public void handle(PageFinishedEvent event) {
            onMainFrameFinished(event.getWebView());
        }

        @Override
        public void handle(ReceivedErrorEvent event) {
            onMainFrameFinished(event.getWebView());
        }

        @Override
        public void handle(TabIsBookmarkedChangedEvent event) {
            setIsBookmarked(event.isBookmarked());
        }
    };

    /**
     * The text inflated into urlView, shown again whenever setUrl gets null.
     */
    private final CharSequence defaultUrl;

    private ImageView faviconView;

    private final Drawable secureLockIcon;

    private final Drawable mixedLockIcon;

    private final Drawable bookmarkIcon;

    private final Drawable bookmarkedIcon;

    /**
     * The type of the lock icon we are currently displaying.
     */
    private int lockIconType;

    /**
     * The type of the lock icon before we updated it.
     */
    private int previousLockIconType;

    private View spinnerView;

    private Animation spinnerAnimation;

    /**
     * The last stop toast, kept so a new tap can cancel it instead of queueing another.
     */
    private Toast stopToast;

    /**
     * Create a new title bar for the given context.
     */
    public TitleBar(final BrowserActivity context, final Tab tab, EventManager manager) {
        super(context);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        manager.bind(observer);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.older_title_bar, this);
        urlView = (TextView) findViewById(R.id.url);
        // Captured before any setUrl call, so it keeps the layout's placeholder text.
        defaultUrl = urlView.getText();

        lockView = (ImageView) findViewById(R.id.lock);
        reloadButton = (ImageView) findViewById(R.id.title_bar_reload);
        stopButton = (ImageView) findViewById(R.id.title_bar_stop);
        spinnerView = findViewById(R.id.title_bar_spinner);
        spinnerAnimation = AnimationUtils.loadAnimation(context, R.anim.spin_title_bar_spinner);
        faviconView = (ImageView) findViewById(R.id.title_bar_favicon);
        // Lock images come from the platform's system resources, not the app's.
        secureLockIcon = Resources.getSystem().getDrawable(android.R.drawable.ic_secure);
        mixedLockIcon = Resources.getSystem().getDrawable(android.R.drawable.ic_partial_secure);

        lockIconType = LOCK_ICON_UNSECURE;
        previousLockIconType = LOCK_ICON_UNSECURE;

        stopButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Stop only acts during a main-frame load.
                if (isLoadingMainFrame) {
                    tab.stopLoading();

                    // Any toast still showing from an earlier tap is cancelled so repeated taps do
                    // not stack toasts.
                    if (stopToast != null) {
                        stopToast.cancel();
                        stopToast = null;
                    }
                    stopToast = Toast.makeText(getContext(), R.string.stopping, Toast.LENGTH_SHORT);
                    stopToast.show();
                }
            }
        });

        reloadButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Reload needs a shown URL; with defaultUrl on screen it does nothing.
                if (hasUrl) {
                    tab.reload();
                }
            }
        });

        View urlButtonView = findViewById(R.id.url);
        // A tap opens search, and a long press opens the context menu registered at the end of the
        // constructor, which TitleBarContextMenu builds for this view's id.
        urlButtonView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                context.onSearchRequested();
            }
        });

        bookmarkIcon = getResources().getDrawable(R.drawable.title_bar_bookmark);
        bookmarkedIcon = getResources().getDrawable(R.drawable.title_bar_bookmark_saved);
        bookmarkView = (ImageView) findViewById(R.id.title_bar_bookmark_button);
        bookmarkView.setOnClickListener(new OnClickListener() {
            // The star is not changed here; it is redrawn by setIsBookmarked when a
            // TabIsBookmarkedChangedEvent reaches the observer.
            public void onClick(View v) {
                if (tab.isBookmarked()) {
                    EditBookmarkActivity.removeBookmarkForUrl(context, tab.getUrl());
                } else {
                    EditBookmarkActivity.addBookmarkForCurrentPage(tab.getWebView());
                }
            }
        });
        // Starts the star in the tab's current bookmark state.
        setIsBookmarked(tab.isBookmarked());

        context.registerForContextMenu(urlButtonView);
    }

    /**
     * Changes the bookmark button between hollow star and filled-in star according to whether the
     * page of the current tab has been bookmarked.
     */
    public void setIsBookmarked(boolean isBookmarked) {
        bookmarkView.setImageDrawable(isBookmarked ? bookmarkedIcon : bookmarkIcon);
    }

    /**
     * Change the lock icon to the given lock type.
     */
    private void updateLockIcon(int lockIconType) {
        // Any type other than SECURE or MIXED, including UNSECURE, hides the lock.
        switch (lockIconType) {
            case LOCK_ICON_SECURE:
                lockView.setImageDrawable(secureLockIcon);
                lockView.setVisibility(VISIBLE);
                break;

            case LOCK_ICON_MIXED:
                lockView.setImageDrawable(mixedLockIcon);
                lockView.setVisibility(VISIBLE);
                break;

            default:
                lockView.setVisibility(GONE);
                break;
        }
    }

    /**
     * Records the lock icon type matching the given URL and hides the lock icon until the page
     * has finished loading.
     */
    private void resetLockIcon(String url) {
        // Remember the earlier lock icon.
        previousLockIconType = lockIconType;

        // Check new icon type.
        if (URLUtil.isHttpsUrl(url)) {
            lockIconType = LOCK_ICON_SECURE;
        } else {
            lockIconType = LOCK_ICON_UNSECURE;
        }

        // Passing UNSECURE hides the icon while lockIconType keeps the computed type for
        // onMainFrameFinished.
        updateLockIcon(LOCK_ICON_UNSECURE);
    }

    /**
     * Sets the lock icon to its previous value.
     */
    private void revertLockIcon() {
        // Undoes the last resetLockIcon: a SECURE page whose http load started and set UNSECURE
        // goes back to SECURE.
        lockIconType = previousLockIconType;
        updateLockIcon(lockIconType);
    }

    private void setUrl(String url) {
        if (url == null) {
            urlView.setText(defaultUrl);
            hasUrl = false;
        } else {
            Spannable iriString = new SpannableString(Urls.toIri(url));
            String host = Uri.parse(iriString.toString()).getHost();
            int hostNameStart;
            int hostNameEnd;
            // Without a host, as for about:blank, the whole string counts as host and is drawn
            // black.
            if (host == null) {
                hostNameStart = 0;
                hostNameEnd = iriString.length();
            } else {
                hostNameStart = iriString.toString().indexOf(host);
                hostNameEnd = hostNameStart + host.length();
            }

            // The whole address is drawn gray first, then the host span, added later, draws over
            // that range in black.
            iriString.setSpan(new ForegroundColorSpan(0xFF888888), 0, iriString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            iriString.setSpan(new ForegroundColorSpan(0xFF000000), hostNameStart, hostNameEnd,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            urlView.setText(iriString);
            hasUrl = true;
        }
    }

    /**
     * Returns true if the given URL is the current URL as shown by the title bar.
     */
    private boolean isCurrentUrl(String url) {
        CharSequence currentUrl = urlView.getText();
        // Compares against the IRI form that setUrl shows; a null URL matches only null text.
        return (url == null) ? (currentUrl == null)
                : Urls.toIri(url).contentEquals(currentUrl);
    }

    /**
     * Consumes all touch events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps touches on the bar from reaching views beneath it.
        return true;
    }

    public void showSmoothly() {
        // Cancels any running slide, such as an unfinished hideSmoothly.
        clearAnimation();
        // A bar that is already visible is not animated.
        if (this.getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            int deltaY = getHeight();
            // Slides from one bar height above its place down to 0, decelerating.
            TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
                    0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, -deltaY,
                    TranslateAnimation.ABSOLUTE, 0.0f);
            animation.setDuration(Animations.SHORT_ANIM_TIME);
            animation.setInterpolator(Animations.DECELERATE_INTERPOLATOR);
            startAnimation(animation);
        }
    }

    public void hide() {
        clearAnimation();
        setVisibility(View.GONE);
    }

    public void hideSmoothly() {
        clearAnimation();
        if (this.getVisibility() != View.GONE) {
            // Slides up by its own height, accelerating, and the listener then sets it GONE; a bar
            // that is already GONE is left as is.
            int deltaY = -getHeight();
            TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
                    0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, deltaY);
            animation.setDuration(Animations.SHORT_ANIM_TIME);
            animation.setInterpolator(Animations.ACCELERATE_INTERPOLATOR);
            animation.setAnimationListener(hideSmoothlyAnimationListener);
            startAnimation(animation);
        }
    }
}
