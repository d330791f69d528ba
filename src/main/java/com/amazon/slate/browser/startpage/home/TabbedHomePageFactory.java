/*
 * Builds the home tab presenter as a chain of decorators around a most-visited presenter: scroll,
 * then bottom menu, then overlay, with the overlay decorator returned as the outermost. While
 * building, it records the bottom menu's controller and the overlay's parent view, which
 * HomeTabPresenterFactory later hands to the search bar presenter and its highlighter, so
 * buildPresenter must run before createPresenters. HomeTabPresenterFactory adds a banner and a
 * search bar depending on preferences, while SettingsPresenterFactory supplies one settings button
 * presenter. Each nested factory also registers view type descriptors for the presenters it
 * creates.
 */
package com.amazon.slate.browser.startpage.home;

import android.content.Context;
import android.view.ViewGroup;

import com.amazon.slate.browser.startpage.BannerPresenter;
import com.amazon.slate.browser.startpage.BannerProvider;
import com.amazon.slate.browser.startpage.BottomMenuDecorator;
import com.amazon.slate.browser.startpage.FeaturePresenter;
import com.amazon.slate.browser.startpage.MostVisitedTabPresenter;
import com.amazon.slate.browser.startpage.OverlayedPresenterDecorator;
import com.amazon.slate.browser.startpage.PresenterScrollDecorator;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler$PresenterFactory;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.preferences.HomeTabPreferences;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.ContextUtils$Holder;

/**
 * Builds the home tab by wrapping a MostVisitedTabPresenter in scroll, bottom menu and overlay
 * decorators.
 */
public class TabbedHomePageFactory implements HomePageFactory {

    /**
     * Shared by the search bar presenter, its highlighter and its descriptor, so all their metrics
     * go under one name.
     */
    private static final MetricReporter SEARCH_BAR_METRIC_REPORTER =
            new StartPageMetricReporter("HomeTabSearchBar");
    /**
     * Used both as the search bar presenter's view type and as the view type of its descriptor.
     */
    public static final int SEARCH_BAR_VIEW_TYPE_ID = R.layout.home_tab_search_bar;
    private final SlateNativeStartPage mStartPage;
    /**
     * Set only by buildPresenter; null until it has run.
     */
    private BottomMenuController mMenuController;
    /**
     * Set only by buildPresenter; null until it has run.
     */
    private ViewGroup mTopView;
    private final Context mContext;

    public TabbedHomePageFactory(Context context, SlateNativeStartPage startpage) {
        mContext = context;
        mStartPage = startpage;
    }

    @Override
    public FeaturePresenter buildPresenter() {
        FeaturePresenter delegate = new MostVisitedTabPresenter(mContext, mStartPage, this);

        delegate = new PresenterScrollDecorator(mContext, delegate);

        delegate = new BottomMenuDecorator(mContext, mStartPage, delegate);
        // The cast holds because delegate was just assigned the BottomMenuDecorator.
        mMenuController = ((BottomMenuDecorator) delegate).mController;

        // Wrapped last, so the overlay decorator is the outermost presenter and the one returned.
        delegate = new OverlayedPresenterDecorator(mContext, delegate);
        // The cast holds because delegate was just assigned the OverlayedPresenterDecorator.
        mTopView = ((OverlayedPresenterDecorator) delegate).mParentView;

        return delegate;
    }

    /**
     * Provides the home tab's banner and search bar presenters, as enabled in the preferences.
     */
    static class HomeTabPresenterFactory implements PresenterRecycler$PresenterFactory {
        private final TabbedHomePageFactory homePageFactory;

        HomeTabPresenterFactory(TabbedHomePageFactory homePageFactory) {
            this.homePageFactory = homePageFactory;
        }

        @Override
        public List<RecyclablePresenter> createPresenters() {
            List<RecyclablePresenter> presenters = new ArrayList<>();

            // Added first when enabled, so the banner precedes the search bar in the list.
            if (HomeTabPreferences.isHomeTabBannerEnabled()) {
                presenters.add(new BannerPresenter("HomeTab", homePageFactory.mStartPage,
                        new BannerProvider("HOME_TAB_BANNER"), R.dimen.home_tab_banner_height));
            }

            // Both the experiment and the user's preference must allow the search bar; the
            // preference defaults to true when unset, so until the user changes it only the
            // experiment decides.
            boolean searchBarEnabled = HomeTabPreferences.isSearchBarEnabledByExperiment()
                    && ContextUtils$Holder.sSharedPreferences.getBoolean("searchBarInHomeTabPref", true);
            if (searchBarEnabled) {
                // The top view and menu controller come from buildPresenter and are null here if
                // it has not run yet.
                presenters.add(new SearchPresenter(homePageFactory.mStartPage, SEARCH_BAR_VIEW_TYPE_ID,
                        SEARCH_BAR_METRIC_REPORTER,
                        TabbedHomePageSearchBarHighlighter.with(homePageFactory.mTopView,
                                homePageFactory.mMenuController, SEARCH_BAR_METRIC_REPORTER),
                        homePageFactory.mTopView));
            }
            return presenters;
        }

        @Override
        public ViewHolderFactory createViewHolderFactory() {
            ViewHolderFactory factory = new ViewHolderFactory();
            ViewHolderFactory$ViewTypeDescriptor bannerDescriptor = BannerPresenter.getViewTypeDescriptor();
            // Registered even when the banner preference is off, so the descriptor mapping does
            // not depend on preferences.
            factory.mViewTypeDescriptors.put(BannerPresenter.DEFAULT_BANNER_VIEW_TYPE, bannerDescriptor);
            // homePageFactory.new is needed because the stylist is an inner class bound to an
            // enclosing factory instance.
            ViewHolderFactory$ViewTypeDescriptor searchDescriptor = SearchPresenter.createDescriptorWith(
                    SEARCH_BAR_VIEW_TYPE_ID, SEARCH_BAR_METRIC_REPORTER,
                    homePageFactory.new TabbedHomePageSearchBarStylist());
            factory.mViewTypeDescriptors.put(searchDescriptor.getViewType(), searchDescriptor);
            return factory;
        }

        @Override
        public String getPresenterRecyclerName() {
            return "TabbedHomePagePresenterRecycler";
        }
    }

    /**
     * Provides the home tab's settings button presenter.
     */
    static class SettingsPresenterFactory implements PresenterRecycler$PresenterFactory {
        private final TabbedHomePageFactory homePageFactory;

        SettingsPresenterFactory(TabbedHomePageFactory homePageFactory) {
            this.homePageFactory = homePageFactory;
        }

        @Override
        public List<RecyclablePresenter> createPresenters() {
            List<RecyclablePresenter> presenters = new ArrayList<>();

            // Always exactly one presenter, whatever the preferences.
            presenters.add(new SettingsButtonPresenter());
            return presenters;
        }

        @Override
        public ViewHolderFactory createViewHolderFactory() {
            ViewHolderFactory factory = new ViewHolderFactory();
            // Keyed by the descriptor's own view type, which is the settings button layout id.
            ViewHolderFactory$ViewTypeDescriptor descriptor = SettingsButtonPresenter.getViewTypeDescriptor();
            factory.mViewTypeDescriptors.put(descriptor.getViewType(), descriptor);
            return factory;
        }

        @Override
        public String getPresenterRecyclerName() {
            return "SettingsButtonPresenterRecycler";
        }
    }

    /**
     * Uses one background color whether the search bar is focused or not; only the submit button's
     * background and icon change with focus.
     */
    private class TabbedHomePageSearchBarStylist extends SearchBarStylist {
        @Override
        public int getSearchBarUnfocusedBackgroundColor() {
            return R.color.home_tab_search_bar_background;
        }

        @Override
        public int getSearchBarFocusedBackgroundColor() {
            return R.color.home_tab_search_bar_background;
        }

        @Override
        public int getUnfocusedSubmitButtonBackgroundColor() {
            return R.color.home_tab_search_bar_button_unfocused_background;
        }

        @Override
        public int getFocusedSubmitButtonBackgroundColor() {
            return R.color.home_tab_search_bar_button_focused_background;
        }

        @Override
        public int getUnfocusedSubmitButtonIcon() {
            return R.drawable.home_tab_search_bar_submit_icon;
        }

        @Override
        public int getFocusedSubmitButtonIcon() {
            return R.drawable.icon_search_web;
        }
    }
}
