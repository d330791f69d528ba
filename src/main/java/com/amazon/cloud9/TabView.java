/*
 * Renders one browser tab in the tab strip: its title, a colored subtitle for private, secure or
 * saved pages, a close button and an immersion toggle. The constructor inflates the layout, starts
 * the tab deselected and binds an event observer to the tab's event manager. From then on, page,
 * title, content, selection and immersion events drive the view. A secure flag is raised when a
 * page starts and cleared by any insecure subresource or load error; it becomes the HTTPS subtitle
 * only when the page finishes. On a configuration change the layout is inflated again, and the
 * title, long-click listener and selection carry over.
 */
package com.amazon.cloud9;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.animation.Animations;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.LoadResourceEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.ReceivedErrorEvent;
import com.amazon.cloud9.event.SslErrorHandlerCanceledEvent;
import com.amazon.cloud9.event.TabContentChangedEvent;
import com.amazon.cloud9.event.TabDeselectedEvent;
import com.amazon.cloud9.event.TabImmersibilityChangedEvent;
import com.amazon.cloud9.event.TabImmersionChangedEvent;
import com.amazon.cloud9.event.TabSelectedEvent;
import com.amazon.cloud9.event.TitleChangeEvent;
import com.amazon.cloud9.event.WebViewImmersedEvent;
import com.amazon.cloud9.metrics.FluidityMetricsReporter;

@SuppressLint("ViewConstructor")
public class TabView extends FrameLayout {
    /**
     * Listener supplied by the owner and attached to the close button on every inflation.
     */
    private final View.OnClickListener closeTab;
    private final Tab tab;
    private final String newTabTitle;

    private TextView titleView;
    private TextView subtitleView;
    private View root;
    private ImageView closeButton;
    private View titlesContainer;
    private ViewGroup tabImmersionContainer;
    private ImageView tabImmersionButton;
    private ImageView tabImmersionButtonOverlay;
    /**
     * Immersibility seen on the previous update, so the slide-in plays only on a false-to-true
     * change.
     */
    private boolean wasImmersible = false;
    /**
     * Kept so it can be put back on the new close button after re-inflation.
     */
    private OnLongClickListener longClickListener;

    // Tracks whether everything loaded for the current page has been secure,
    // so the security subtitle can be hidden when an insecure subresource loads.
    private boolean isSecure = false;

    /**
     * Pairs each subtitle's string and color resources. NONE's -1 values are never looked up,
     * because setSubtitle only hides the view for it.
     */
    private enum TabSubtitle {
        NONE(-1, -1),
        HTTPS(R.string.tab_subtitle_https, R.color.tab_subtitle_https),
        SAVED(R.string.tab_subtitle_saved, R.color.tab_subtitle_saved),
        SAVING(R.string.tab_subtitle_saving, R.color.tab_subtitle_saved),
        PRIVATE(R.string.tab_subtitle_private, R.color.tab_subtitle_private);

        public final int stringResource;
        public final int colorResource;

        TabSubtitle(int stringResource, int colorResource) {
            this.stringResource = stringResource;
            this.colorResource = colorResource;
        }
    }

    /**
     * The immersion metric starts on every click, even when the tab isn't immersible. Its end is
     * recorded when a WebViewImmersedEvent arrives.
     */
    private final View.OnClickListener immerseTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FluidityMetricsReporter.getInstance().startImmersionMetric();
            if (tab.isImmersible()) {
                tab.setImmersed(!tab.isImmersed());
            }
        }
    };

    /**
     * Creates the view for the given tab.
     */
    public TabView(Context context, View.OnClickListener closeTab, Tab tab) {
        super(context);
        this.closeTab = closeTab;
        this.tab = tab;

        newTabTitle = context.getString(R.string.tab_new);

        // inflate must come before deselect, which reads closeButton, tabImmersionContainer and
        // root. Field initializers such as immerseTabListener and observer have already run after
        // super, so both exist here.
        inflate();
        deselect();

        tab.getEventManager().bind(observer);
    }

    private void inflate() {
        LayoutInflater factory = LayoutInflater.from(getContext());
        // Inflates into this FrameLayout itself, so the removeAllViews call before a second
        // inflate leaves no duplicate children.
        factory.inflate(R.layout.older_tab, this);

        root = findViewById(R.id.tab_layout);

        titlesContainer = findViewById(R.id.tab_titles_container);
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(getContext().getString(R.string.tab_new));

        bringChildToFront(titlesContainer);

        subtitleView = (TextView)findViewById(R.id.subtitle);

        // Private tabs get their own background and keep the PRIVATE subtitle, which the
        // page-start handler leaves alone.
        if (tab.isPrivate()) {
            root.setBackgroundResource(R.drawable.private_tab_background);

            setSubtitle(TabSubtitle.PRIVATE);
        } else {
            setSubtitle(TabSubtitle.NONE);
        }

        // Setup the close button for the tab.
        closeButton = (ImageView)findViewById(R.id.tab_close);
        closeButton.setOnClickListener(closeTab);

        // Setup the immersion ui
        tabImmersionContainer = (ViewGroup) findViewById(R.id.tab_immersion_container);
        tabImmersionButton = (ImageView) findViewById(R.id.tab_immersion_button);
        tabImmersionButtonOverlay = (ImageView) findViewById(R.id.tab_immersion_ready_overlay);
        tabImmersionButtonOverlay.setVisibility(View.GONE);

        tabImmersionContainer.setOnClickListener(immerseTabListener);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Remember the previous title.
        CharSequence title = titleView.getText();
        // Selection and title are read before the views are torn down, since inflate resets the
        // title to the new-tab text.
        boolean selected = isSelected();

        // Remove the old views before re-inflating.
        removeAllViews();

        inflate();
        titleView.setText(title);
        if (longClickListener != null) {
            closeButton.setOnLongClickListener(longClickListener);
        }

        // Restore the selection state.
        deselect();

        // The fresh views were reset to the unselected look just above; select reapplies the
        // visible close button, immersion state and width.
        if (selected) {
            select();
        }
    }

    public Tab getTab() {
        return tab;
    }

    /**
     * Selects this tab.
     */
    public void select() {
        setSelected(true);
        closeButton.setVisibility(View.VISIBLE);
        updateImmersionVisibility();
        adjustWidth();
    }

    /**
     * Deselects this tab.
     */
    public void deselect() {
        // Immersion UI is hidden outright here; select relies on updateImmersionVisibility to
        // bring it back.
        setSelected(false);
        closeButton.setVisibility(View.GONE);
        tabImmersionContainer.setVisibility(View.GONE);
        adjustWidth();
    }

    /**
     * Because the selected and unselected tabs' padding can be different, the root view's
     * width needs to be overridden.
     */
    private void adjustWidth() {
        // Called after setSelected in both select and deselect, so the width is read from the
        // background once the new selection state is set.
        ViewGroup.LayoutParams lp = root.getLayoutParams();

        lp.width = root.getBackground().getIntrinsicWidth();

        root.setLayoutParams(lp);
    }

    /**
     * Bound in the constructor; it turns the tab's page and state events into title, subtitle and
     * immersion updates.
     */
    private final EventObserver observer = new EventObserver() {
        /**
         * Extra care is being taken to make sure the user knows this is a secure page. For
         * this reason "isSecure" is used to override updateSubtitle().
         */
        @Override
        public void handle(LoadResourceEvent event) {
            String url = event.getUrl();

            // Only a page still marked secure is checked. https, data and about URLs keep the
            // flag; anything else, such as http, clears it and hides the subtitle right away.
            if (!TextUtils.isEmpty(url) && isSecure) {
                if (!URLUtil.isHttpsUrl(url) && !URLUtil.isDataUrl(url) && !URLUtil.isAboutUrl(url)) {
                    // Hide the security indicator as something is loaded which
                    // is not https.
                    isSecure = false;
                    setSubtitle(TabSubtitle.NONE);
                }
            }
        }

        @Override
        public void handle(PageStartedEvent event) {
            titleView.setText(getContext().getString(R.string.tab_loading));
            // Each non-private page load begins assumed secure with no subtitle, and later events
            // may clear the flag before the page finishes.
            if (!tab.isPrivate()) {
                isSecure = true;
                setSubtitle(TabSubtitle.NONE);
                subtitleView.setVisibility(View.GONE);
            }
        }

        @Override
        public void handle(TitleChangeEvent event) {
            updateTitle();
        }

        @Override
        public void handle(ReceivedErrorEvent event) {
            updateTitle();
            // An error stops the finished page from showing the HTTPS subtitle.
            isSecure = false;
        }

        @Override
        public void handle(SslErrorHandlerCanceledEvent event) {
            isSecure = false;
        }

        @Override
        public void handle(PageFinishedEvent event) {
            updateTitle();
            if (isSecure) {
                // Don't display the security indicator (lock) if:
                // (1) It's the home screen.
                // (2) The page url isn't https.
                if (!tab.isHome() && URLUtil.isHttpsUrl(event.getUrl())) {
                    setSubtitle(TabSubtitle.HTTPS);
                } else {
                    isSecure = false;
                }
            }
        }

        @Override
        public void handle(TabContentChangedEvent event) {
            updateTitle();
            // Unlike page loads, this path decides HTTPS from the tab's URL alone and ignores
            // isSecure.
            updateSubtitle();
            updateImmersionVisibility();
        }

        @Override
        public void handle(TabImmersionChangedEvent event) {
            updateImmersionVisibility();
        }

        @Override
        public void handle(TabImmersibilityChangedEvent event) {
            updateImmersionVisibility();
        }

        @Override
        public void handle(WebViewImmersedEvent event) {
            FluidityMetricsReporter.getInstance().endImmersionMetric();
        }

        @Override
        public void handle(TabSelectedEvent event) {
            select();
        }

        @Override
        public void handle(TabDeselectedEvent event) {
            deselect();
        }
    };

    private void updateTitle() {
        // Home shows the new-tab text. Other tabs fall back in order from the title to the URL to
        // the no-title string.
        if (tab.isHome()) {
            titleView.setText(newTabTitle);
        } else {
            AmazonWebView webView = tab.getWebView();

            String title = webView.getTitle();

            if (title == null || title.isEmpty()) {
                title = webView.getUrl();
            }

            if (title == null || title.isEmpty()) {
                title = getContext().getString(R.string.tab_no_title);
            }

            titleView.setText(title);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // This is so they both get long-click events.
        super.setOnLongClickListener(l);
        // Stored and applied to closeButton, so the constructor's inflate must already have run
        // when this is called.
        longClickListener = l;
        closeButton.setOnLongClickListener(l);
    }

    private void updateSubtitle() {
        // Private takes precedence over HTTPS, a non-home https URL shows HTTPS, and everything
        // else hides the subtitle.
        if (tab.isPrivate()) {
            setSubtitle(TabSubtitle.PRIVATE);
        } else if (!tab.isHome() && URLUtil.isHttpsUrl(tab.getUrl())) {
            setSubtitle(TabSubtitle.HTTPS);
        } else {
            setSubtitle(TabSubtitle.NONE);
        }
    }

    private void setSubtitle(TabSubtitle subtitle) {
        if (subtitle == TabSubtitle.NONE) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(getResources().getString(subtitle.stringResource));
            subtitleView.setTextColor(getResources().getColor(subtitle.colorResource));
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    private void updateImmersionVisibility() {
        boolean immersible = false;
        boolean isImmersed = false;
        // A home or unselected tab counts as neither immersible nor immersed, which hides the
        // toggle.
        if (!tab.isHome() && isSelected()) {
            immersible = tab.isImmersible();
            isImmersed = tab.isImmersed();
        }

        // Example: wasImmersible is false and the tab is now immersible and not immersed, so the
        // slide-in plays once. Later updates with the same state skip it until immersibility drops
        // to false again.
        if (immersible && !isImmersed && immersible != wasImmersible) {
            animateImmersible();
        }
        tabImmersionContainer.setVisibility(immersible ? View.VISIBLE : View.GONE);
        tabImmersionButton.setSelected(isImmersed);
        wasImmersible = immersible;
    }

    private void animateImmersible() {
        // Slide the immersion container and titles in, then fade out the
        // immersion-ready overlay after a delay.
        tabImmersionButtonOverlay.setVisibility(View.VISIBLE);
        tabImmersionButtonOverlay.setAlpha(1.0f);
        float immersionContainerWidth = getResources().getDimension(R.dimen.tab_immersion_width);
        // Moves horizontally only, from one immersion-container width to the left back to the
        // laid-out position.
        Animation slideInAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, -immersionContainerWidth, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
        slideInAnimation.setInterpolator(Animations.DECELERATE_INTERPOLATOR);
        slideInAnimation.setDuration(Animations.MEDIUM_ANIM_TIME);

        tabImmersionContainer.startAnimation(slideInAnimation);
        // The same animation object is started on both views, so they slide in together.
        titlesContainer.startAnimation(slideInAnimation);

        AlphaAnimation immersionDecayAnimation = new AlphaAnimation(1f, 0f);
        immersionDecayAnimation.setInterpolator(Animations.LINEAR_INTERPOLATOR);
        // The overlay stays fully visible for 3000 ms, fades to transparent over 500 ms, and is
        // then set GONE by the listener.
        immersionDecayAnimation.setDuration(500);
        immersionDecayAnimation.setStartOffset(3000);
        immersionDecayAnimation.setAnimationListener(new Animations.AbstractAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                tabImmersionButtonOverlay.setVisibility(View.GONE);
            }
        });

        tabImmersionButtonOverlay.startAnimation(immersionDecayAnimation);

    }

}
