/*
 * Draws one tab in the tab bar and keeps it in step with its Tab through events. After the layout
 * is inflated, one observer is registered on the tab's own event manager and another on the
 * activity's. The tab observer refreshes the title, subtitle, close button and selection. The
 * activity observer reacts to other tabs: it places the fade edges and sets the title width by
 * this tab's position relative to the selected tab, and it rechecks whether the close button
 * applies. When the configuration changes, the view captures its visible state, re-inflates, and
 * restores that state. When the tab closes, the activity observer is unregistered.
 */
package com.amazon.cloud9.tabs;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabManager;
import com.amazon.cloud9.TabSecurityState;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.ReceivedErrorEvent;
import com.amazon.cloud9.event.TabClosingEvent;
import com.amazon.cloud9.event.TabContentChangedEvent;
import com.amazon.cloud9.event.TabCreatedEvent;
import com.amazon.cloud9.event.TabDeselectedEvent;
import com.amazon.cloud9.event.TabIsBookmarkedChangedEvent;
import com.amazon.cloud9.event.TabSecurityStateChangedEvent;
import com.amazon.cloud9.event.TabSelectedEvent;
import com.amazon.cloud9.event.TitleChangeEvent;
import com.amazon.cloud9.event.WebViewImmersedEvent;
import com.amazon.cloud9.metrics.FluidityMetricsReporter;

import javax.annotation.CheckForNull;

/**
 * The view for an individual tab in the tab bar.
 */
@SuppressLint("ViewConstructor")
public class TabView extends FrameLayout {

    private final String newTabTitle;

    private TextView titleView;
    private ImageView tabFadeLeft;
    private ImageView tabFadeRight;
    private ImageView closeButton;
    private View titlesContainer;

    private final OnClickListener closeTab;
    private OnLongClickListener longClickListener;
    private final TabManager tabManager;
    private final Tab tab;
    private TextView subtitleView;

    /**
     * Created with the view and registered in the constructor. Its handlers touch the child views,
     * so those views must already exist.
     */
    private final TabChangeObserver tabChangeObserver = new TabChangeObserver();
    private final ActivityObserver activityObserver = new ActivityObserver();
    /**
     * Kept so the tab-closing handler can unregister activityObserver from the same manager it was
     * registered with.
     */
    private final EventManager activityEventManager;
    /**
     * Caches the last security state reported for the tab. It is false until a
     * TabSecurityStateChangedEvent says HTTPS_SECURE, and updateSubtitle reads it.
     */
    private boolean isSecure = false;

    /**
     * @param activity the browser activity
     * @param closeTabOnClick the callback to invoke when the close button is clicked
     * @param tab the tab this view represents
     */
    public TabView(BrowserActivity activity, OnClickListener closeTabOnClick, Tab tab) {
        super(activity);
        this.tabManager = activity.getTabManager();

        setFocusable(true);
        this.closeTab = closeTabOnClick;
        this.tab = tab;
        newTabTitle = activity.getString(R.string.tab_new);

        // inflate must run before deselect, because deselect sets the close button's visibility.
        // Observers are registered only after both, since their handlers read the inflated views.
        inflate();
        deselect();
        tab.getEventManager().register(tabChangeObserver);

        activityEventManager = activity.getEventManager();
        activityEventManager.register(activityObserver);
    }

    private void setTitleViewPadding() {
        setTextViewPadding(titleView);
        setTextViewPadding(subtitleView);
    }

    /**
     * A side that shows a fade gets zero padding, so the text runs under the fade. A side without
     * one gets the standard horizontal padding. For example, a tab to the left of the selected one
     * shows only the right fade, so it gets padding on the left and zero on the right. isShown
     * also depends on the fade's ancestors being visible.
     */
    private void setTextViewPadding(TextView textView) {
        int tabTitlePaddingHorizontal = getResources().getDimensionPixelSize(R.dimen.tab_title_padding_horizontal);
        int paddingLeft = (tabFadeLeft.isShown() ? 0 : tabTitlePaddingHorizontal);
        int paddingRight = (tabFadeRight.isShown() ? 0 : tabTitlePaddingHorizontal);
        textView.setPadding(paddingLeft, 0, paddingRight, 0);
    }

    private void inflate() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.tab, this);
        titlesContainer = findViewById(R.id.tab_titles_container);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getContext().getString(R.string.tab_new));
        // Moves the title block to the top of the FrameLayout's drawing order, above the fade
        // images from the same layout.
        bringChildToFront(titlesContainer);

        subtitleView = (TextView) findViewById(R.id.subtitle);
        // Called during every inflate, so the subtitle matches the tab's current state, including
        // after a configuration change.
        updateSubtitle();

        tabFadeLeft = (ImageView) findViewById(R.id.tab_fade_left);
        tabFadeRight = (ImageView) findViewById(R.id.tab_fade_right);
        // Starts with no right fade. The left fade keeps whatever visibility the layout gives it
        // until the first TabSelectedEvent.
        tabFadeRight.setVisibility(GONE);

        closeButton = (ImageView) findViewById(R.id.tab_close);
        closeButton.setOnClickListener(closeTab);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The layout has changed, so we have to inflate again.
        CharSequence title = titleView.getText();
        // The title, selection and fade visibilities are read before removeAllViews, because the
        // old child views are thrown away afterwards.
        boolean selected = isSelected();
        int leftVisible = tabFadeLeft.getVisibility();
        int rightVisible = tabFadeRight.getVisibility();

        removeAllViews();
        inflate();
        // The new close button would otherwise lose the long-click listener that
        // setOnLongClickListener put on the old one.
        if (longClickListener != null) {
            closeButton.setOnLongClickListener(longClickListener);
        }

        titleView.setText(title);
        // deselect followed by select rebuilds the close-button state from scratch. Only a
        // selected tab gets the wider title, while unselected tabs keep the width from the new
        // layout.
        deselect();
        if (selected) {
            select();
            titleView.setWidth(getResources().getDimensionPixelSize(R.dimen.tab_selected_title_width));
        }
        tabFadeLeft.setVisibility(leftVisible);
        tabFadeRight.setVisibility(rightVisible);

        // Has to run after the fades are restored, because the padding depends on whether each
        // fade is shown.
        setTitleViewPadding();
    }

    /**
     * Returns the {@link Tab} that this view represents.
     */
    public Tab getTab() {
        return tab;
    }

    /**
     * Makes this tab view appear as a tab that is currently selected.
     */
    public void select() {
        setSelected(true);
        updateCloseButtonState();
    }

    private void updateCloseButtonState() {
        // Non-closeable tabs keep the button invisible. Closeable tabs show it only while
        // selected. deselect separately sets it to GONE whatever the tab's closeability.
        if (!tabManager.isTabCloseable(tab)) {
            // Invisible rather than gone, so the close button still takes up its space
            closeButton.setVisibility(INVISIBLE);
        } else {
            closeButton.setVisibility((isSelected() ? VISIBLE : GONE));
        }
    }

    /**
     * Makes this tab view appear as a tab that is not currently selected.
     */
    public void deselect() {
        setSelected(false);
        closeButton.setVisibility(GONE);
    }

    /**
     * Uses the same fallback order as the context-menu header. The fallback URL is converted with
     * Urls.toIri before it is shown. The home tab only gets a text change here, with no layout
     * request.
     */
    private void updateTitle() {
        if (tab.isHome()) {
            titleView.setText(newTabTitle);
        } else {
            String title = tab.getTitle();
            if (title == null || title.isEmpty()) {
                title = Urls.toIri(tab.getUrl());
            }
            if (title == null || title.isEmpty()) {
                title = getContext().getString(R.string.tab_no_title);
            }
            titleView.setText(title);
            titleView.requestLayout();
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        // Stored so onConfigurationChanged can attach it again after re-inflating. It is also put
        // on the close button, so a long press there behaves like a long press on the tab.
        longClickListener = listener;
        closeButton.setOnLongClickListener(listener);
    }

    /**
     * Only the first matching case is shown, in this order: private, saved, secure, bookmarked.
     * For example, a private tab on a bookmarked HTTPS page shows only PRIVATE. Home tabs never
     * show HTTPS or BOOKMARKED.
     */
    private void updateSubtitle() {
        if (tab.isPrivate()) {
            setSubtitle(TabSubtitle.PRIVATE);
        } else if (tab.isCurrentPageSaved()) {
            setSubtitle(TabSubtitle.SAVED);
        } else  if (!tab.isHome() && isSecure) {
            setSubtitle(TabSubtitle.HTTPS);
        } else  if (!tab.isHome() && tab.isBookmarked()) {
            setSubtitle(TabSubtitle.BOOKMARKED);
        } else {
            setSubtitle(TabSubtitle.NONE);
        }
    }

    private void setSubtitle(TabSubtitle tabSubtitle) {
        // NONE just hides the view, so its -1 resource ids are never looked up.
        if (tabSubtitle == TabSubtitle.NONE) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setText(getResources().getString(tabSubtitle.stringResource));
            subtitleView.setTextColor(getResources().getColorStateList(tabSubtitle.colorResource));
            subtitleView.setVisibility(VISIBLE);
        }
    }

    @CheckForNull
    public String getSubtitle() {
        // Returns null whenever the subtitle is hidden, even if stale text is still set on the
        // view.
        return (subtitleView.getVisibility() == View.VISIBLE) ? subtitleView.getText().toString() : null;
    }

    private enum TabSubtitle {
        NONE(-1, -1),
        HTTPS(R.string.tab_subtitle_https, R.color.tab_subtitle_https),
        SAVED(R.string.tab_subtitle_saved, R.color.tab_subtitle_saved),
        SAVING(R.string.tab_subtitle_saving, R.color.tab_subtitle_saved),
        BOOKMARKED(R.string.tab_subtitle_bookmarked, R.color.tab_subtitle_bookmarked),
        PRIVATE(R.string.tab_subtitle_private, R.color.tab_subtitle_private);

        public final int stringResource;
        public final int colorResource;

        TabSubtitle(int stringResource, int colorResource) {
            this.stringResource = stringResource;
            this.colorResource = colorResource;
        }
    }

    /**
     * Listens for events that apply to the content of this tab view.
     */
    private final class TabChangeObserver implements
            PageFinishedEvent.Listener,
            PageStartedEvent.Listener,
            ReceivedErrorEvent.Listener,
            TabClosingEvent.Listener,
            TabContentChangedEvent.Listener,
            TabDeselectedEvent.Listener,
            TabSecurityStateChangedEvent.Listener,
            TabIsBookmarkedChangedEvent.Listener,
            TabSelectedEvent.Listener,
            TitleChangeEvent.Listener,
            WebViewImmersedEvent.Listener {

        @Override
        public void handle(PageStartedEvent event) {
            // A placeholder title. The finished, error and title-change events replace it through
            // updateTitle.
            titleView.setText(getContext().getString(R.string.tab_loading));
        }

        @Override
        public void handle(TitleChangeEvent event) {
            updateTitle();
            updateSubtitle();
        }

        @Override
        public void handle(ReceivedErrorEvent event) {
            updateTitle();
        }

        @Override
        public void handle(PageFinishedEvent event) {
            updateTitle();
        }

        @Override
        public void handle(TabContentChangedEvent event) {
            // Content changes can change the page, the saved state and whether the tab can be
            // closed, so all three parts are refreshed.
            updateTitle();
            updateSubtitle();
            updateCloseButtonState();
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

        @Override
        public void handle(TabSecurityStateChangedEvent event) {
            // Any state other than HTTPS_SECURE clears the flag, so the HTTPS subtitle goes away.
            isSecure = event.getSecurityState() == TabSecurityState.HTTPS_SECURE;
            updateSubtitle();
        }

        @Override
        public void handle(TabIsBookmarkedChangedEvent event) {
            updateSubtitle();
        }

        @Override
        public void handle(TabClosingEvent event) {
            // stop listening to activity events once this tab closes
            activityEventManager.unregister(activityObserver);
        }
    }

    /**
     * Listens to events that apply to the activity and other tabs (where {@link TabChangeObserver}
     * instances listens to events from just this tab).
     */
    private final class ActivityObserver implements
            TabClosingEvent.Listener,
            TabCreatedEvent.Listener,
            TabSelectedEvent.Listener {

        @Override
        public void handle(TabCreatedEvent event) {
            updateCloseButtonState();
        }

        @Override
        public void handle(TabSelectedEvent event) {
            // resize and show the right- or left-fade, depending whether our position is
            // before or after the newly displayed tab
            if (tab.getPosition() < event.getTabPosition()) {
                tabFadeLeft.setVisibility(GONE);
                tabFadeRight.setVisibility(VISIBLE);
                titleView.setWidth(getResources().getDimensionPixelSize(R.dimen.tab_title_width));
            } else if (tab.getPosition() == event.getTabPosition()) {
                tabFadeLeft.setVisibility(GONE);
                tabFadeRight.setVisibility(GONE);
                titleView.setWidth(getResources().getDimensionPixelSize(R.dimen.tab_selected_title_width));
            } else {
                tabFadeLeft.setVisibility(VISIBLE);
                tabFadeRight.setVisibility(GONE);
                titleView.setWidth(getResources().getDimensionPixelSize(R.dimen.tab_title_width));
            }

            // The padding must be recomputed after the fade visibilities change above.
            setTitleViewPadding();
        }

        @Override
        public void handle(TabClosingEvent event) {
            // Both opening and closing other tabs can change what isTabCloseable reports for this
            // tab, so the close button is checked again.
            updateCloseButtonState();
        }
    }

}
