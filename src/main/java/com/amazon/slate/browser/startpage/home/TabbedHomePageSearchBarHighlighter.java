/*
 * Builds a dimming overlay and a suggestion list inside a top container, and shows them below the
 * search bar while a highlight session runs. `with` adds both views to the container and wires a
 * SuggestionViewHandler to the list. `bindHighlightOverlayView` must run before `startWith` for
 * any fade-in to happen, because mOverlayController stays null until then. `startWith` records the
 * main view, moves the overlay and list down to its bottom edge, hides the bottom menu and hands
 * the search view to the adapter. `stop` hides everything again, fades the menu back in and
 * forgets the main view.
 */
package com.amazon.slate.browser.startpage.home;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.search.SearchSuggestionsAsyncProvider;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A combined search bar and suggestion overlay in the tabbed home page. This object manages the
 * necessary overlay background, and shows/hides the bottom menu in the home page.
 */
public class TabbedHomePageSearchBarHighlighter implements SearchBarHighlighter {
    public final View mSuggestionView;
    public final BottomMenuController mBottomMenu;
    public final View mOuterOverlayView;
    public final OverlayController mOuterOverlayController;
    public final SuggestionViewHandler mSuggestionsHandler;

    public static final int SUGGESTION_MARGIN_RES =
            R.dimen.home_tab_search_bar_horizontal_margin;

    /**
     * Null until bindHighlightOverlayView runs and again after onCleanUp, so startWith and stop
     * check it before calling show or hide.
     */
    public OverlayController mOverlayController;
    /**
     * Set by startWith and cleared by stop, so the touch listeners clear focus only during an
     * active highlight session.
     */
    public View mMainView;

    public TabbedHomePageSearchBarHighlighter(
            View outerOverlay, ListView suggestionView, BottomMenuController menu,
            SuggestionViewHandler suggestionsHandler) {
        mOuterOverlayView = outerOverlay;
        mSuggestionView = suggestionView;
        mOuterOverlayController = new OverlayController.FadeInOverlay(outerOverlay);
        mBottomMenu = menu;
        // Returning false leaves the touch unconsumed, so the view's own touch handling still runs
        // after focus is cleared.
        mOuterOverlayView.setOnTouchListener((view, event) -> {
            if (mMainView != null) {
                mMainView.clearFocus();
            }
            return false;
        });
        mSuggestionsHandler = suggestionsHandler;
    }

    /**
     * Builder function for this object.
     */
    public static TabbedHomePageSearchBarHighlighter with(
            ViewGroup topContainer, BottomMenuController menu, MetricReporter metrics) {
        Context context = topContainer.getContext();
        // The overlay starts GONE at alpha 0 so a fade-in can animate it. It is added before the
        // list, so the FrameLayout draws the list on top of it.
        View overlay = new View(context);
        overlay.setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setBackgroundColor(
                context.getResources().getColor(R.color.home_tab_search_bar_overlay_background));
        overlay.setVisibility(View.GONE);
        overlay.setAlpha(0.0f);
        topContainer.addView(overlay);

        context = topContainer.getContext();
        // The same margin insets the list on both sides. Its top margin is set later by startWith.
        int margin = context.getResources().getDimensionPixelSize(
                SUGGESTION_MARGIN_RES);
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.setMargins(margin, 0, margin, 0);
        ListView suggestionView =
                (ListView) LayoutInflater.from(context)
                .inflate(R.layout.home_tab_search_autocomplete, null);
        suggestionView.setLayoutParams(listParams);
        topContainer.addView(suggestionView);
        return new TabbedHomePageSearchBarHighlighter(overlay, suggestionView, menu,
                new SuggestionViewHandler(
                        suggestionView,
                        new SuggestionViewHandler.SuggestionsCursorAdapter(
                                suggestionView.getContext(), metrics),
                        new SearchSuggestionsAsyncProvider(),
                        metrics));
    }

    @Override
    public void bindHighlightOverlayView(View omnibar) {
        // The composer fades the outer overlay and the omnibar together. Each call replaces the
        // previous controller.
        mOverlayController = new OverlayComposer(
                mOuterOverlayController,
                new OverlayController.FadeInOverlay(omnibar));
        omnibar.setOnTouchListener((view, event) -> {
            if (mMainView != null) {
                mMainView.clearFocus();
            }
            return false;
        });
    }

    @Override
    public void setTopContainer(ViewGroup topContainer) {
    }

    @Override
    public void setSearchBarCallback(SearchBarHighlighter$SearchBarCallback callback) {
    }

    @Override
    public void onCleanUp() {
        mOverlayController = null;
        // Cancels any pending suggestion request so that no results arrive after cleanup.
        mSuggestionsHandler.mProvider.cancelRequest();
    }

    @Override
    public void onTextChanged(String query) {
        mSuggestionsHandler.onTextChanged(query);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void startWith(
            View mainView,
            android.widget.SearchView searchView) {
        mMainView = mainView;
        // Bottom edge of the main view, for example 180 px. Both the overlay and the list then get
        // a top margin of 180, and their other margins are kept.
        int startY = mMainView.getBottom();
        FrameLayout.LayoutParams overlayParams =
                (FrameLayout.LayoutParams) mOuterOverlayView.getLayoutParams();
        overlayParams.setMargins(
                overlayParams.leftMargin, startY, overlayParams.rightMargin,
                overlayParams.bottomMargin);
        mOuterOverlayView.setLayoutParams(overlayParams);
        FrameLayout.LayoutParams suggestionParams =
                (FrameLayout.LayoutParams) mSuggestionView.getLayoutParams();
        suggestionParams.setMargins(
                suggestionParams.leftMargin, startY, suggestionParams.rightMargin,
                suggestionParams.bottomMargin);
        mSuggestionView.setLayoutParams(suggestionParams);
        // The menu views vanish at once, with no animation. stop later fades them back in over 300
        // ms.
        for (View view: mBottomMenu.mBottomMenuViews) {
            view.setVisibility(View.GONE);
            view.setAlpha(0.0f);
        }
        if (mOverlayController != null) {
            mOverlayController.show();
        }
        mSuggestionsHandler.mAdapter.mSearchView = searchView;
    }

    @Override
    public void stop() {
        if (mOverlayController != null) {
            mOverlayController.hide();
        }
        mSuggestionsHandler.hide();
        for (View view: mBottomMenu.mBottomMenuViews) {
            view.setVisibility(View.VISIBLE);
            // The views start at alpha 0, as set in startWith, so they fade from invisible to
            // opaque.
            view.animate()
                    .alpha(1.0f)
                    .setDuration(300);
        }
        // Clearing this turns later touch-listener calls into no-ops.
        mMainView = null;
    }

    /**
     * Forwards show and hide to each controller in the order given. The varargs array is copied
     * into its own list.
     */
    public static class OverlayComposer implements OverlayController {
        public final List<OverlayController> mControllers;
        public OverlayComposer(OverlayController ...controllers) {
            mControllers = new ArrayList<>(Arrays.asList(controllers));
        }

        @Override
        public void hide() {
            for (OverlayController controller: mControllers) {
                controller.hide();
            }
        }

        @Override
        public void show() {
            for (OverlayController controller: mControllers) {
                controller.show();
            }
        }
    }
}
