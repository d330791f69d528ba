/*
 * Drives the shopping search row, built around a SearchView. Typing starts a suggestions request,
 * and the popup list lets the user pick a suggestion. Submitting runs a product search. There is
 * also an animated back button and a resubmit button. The holder works through its
 * SearchPresenter, held in mObserver: it reads and writes the presenter's mQuery, mIsPrimeOnly,
 * search provider and suggestions provider. So mObserver must be set before the user submits or
 * types non-empty text, and cleanUp breaks the link in both directions. mDisableAutoComplete is
 * shared by the suggestion click handler and onQueryTextChange, so that writing a chosen
 * suggestion into the box starts no new request.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateApplicationDataLogger;
import com.amazon.slate.browser.startpage.SearchViewUtilities;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.contentservices.P13nServiceBridgeBuilder;
import com.amazon.slate.contentservices.SearchSuggestionsHandler;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import java.util.Locale;

import org.chromium.ui.KeyboardVisibilityDelegate;
import org.json.JSONException;

public final class SearchBarViewHolder extends RecyclablePresenter$ViewHolder
        implements SearchView.OnQueryTextListener, View.OnFocusChangeListener {
    /**
     * The layout resource id doubles as the view type that the descriptor reports.
     */
    public static final int VIEW_TYPE = R.layout.amazon_search_bar;

    public final View mBackBtn;
    public final View mSearchBtn;
    public final SearchView mSearchBar;

    public final Animation mShowBackBtn;
    public final Animation mHideBackBtn;
    /**
     * Full back button width in pixels: the show animation grows to it and the hide animation
     * shrinks from it.
     */
    public final int mBackBtnTargetWidth;

    /**
     * Suppresses exactly one suggestions request: the click handler sets it, and the next
     * non-empty onQueryTextChange skips the request and resets it to false.
     */
    public boolean mDisableAutoComplete;
    public final PopupWindow mPopupWindow;
    public final ArrayAdapter mAdapter;

    /**
     * May stay null; every metric call checks it first.
     */
    public MetricReporter mReporter;

    public SearchPresenter mObserver;

    public SearchBarViewHolder(View view) {
        super(view);
        mSearchBar = (SearchView) view.findViewById(R.id.search_bar);

        mPopupWindow = new PopupWindow(view.getContext());
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets the popup stay up alongside the soft keyboard while the user types.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        ListView autoCompleteView =
                (ListView) LayoutInflater.from(view.getContext())
                        .inflate(R.layout.amazon_search_autocomplete, null);
        mAdapter = new ArrayAdapter<String>(
                view.getContext(), R.layout.search_suggestion_item, R.id.suggestion_text);
        autoCompleteView.setAdapter(mAdapter);
        // No divider is drawn between suggestion rows.
        autoCompleteView.setDivider(null);
        autoCompleteView.setOnItemClickListener(
                (parent, suggestionView, position, id) -> {
                    // Autocomplete the existing query. Setting the query text will open the popup
                    // menu. Disable this right now, and reenable it after this event is finished
                    // processing.
                    TextView textView = (TextView) suggestionView.findViewById(R.id.suggestion_text);
                    mDisableAutoComplete = true;
                    // Passing true also submits, so onQueryTextSubmit runs a product search for
                    // the chosen suggestion.
                    mSearchBar.setQuery(textView.getText(), true);

                    // Remove focus and close the popup window when a suggestion is clicked
                    mSearchBar.clearFocus();
                    mPopupWindow.dismiss();

                    if (mReporter != null) mReporter.emitMetric(1, "SuggestionClicked");
                });
        mPopupWindow.setContentView(autoCompleteView);
        // Outside touchable is what makes the interceptor below receive ACTION_OUTSIDE events.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                // Close the popup window on outside touches
                mPopupWindow.dismiss();
                // Returning true consumes the outside touch.
                return true;
            } else {
                // Back into focusable on inside touches
                mPopupWindow.setFocusable(true);
                mPopupWindow.update();
                v.performClick();
                // Returning false lets the list still handle the touch, so item clicks keep
                // working.
                return false;
            }
        });

        mSearchBar.setOnQueryTextListener(this);
        mSearchBar.setOnQueryTextFocusChangeListener(this);

        mBackBtn = view.findViewById(R.id.back_button);
        mBackBtn.setOnClickListener((v) -> {
            // Before a presenter is attached, a click does nothing.
            if (mObserver == null) return;
            mObserver.mStartPage.updateState(null);
            mObserver.clearResults();
            if (mReporter != null) mReporter.emitMetric(1, "BackButtonClick");
        });

        mBackBtnTargetWidth = view.getContext().getResources()
                .getDimensionPixelSize(R.dimen.amazon_search_bar_back_btn_width);

        // Each frame scales alpha and width by interpolatedTime; with a 48 px target, time 0.5
        // gives alpha 0.5 and width 24 px. willChangeBounds returning true reports that the
        // animation changes layout.
        mShowBackBtn = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transform) {
                mBackBtn.setAlpha(interpolatedTime);
                mBackBtn.getLayoutParams().width = (int) (mBackBtnTargetWidth * interpolatedTime);
                mBackBtn.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Runs for 200 ms and decelerates, so most of the growth happens early.
        mShowBackBtn.setDuration(200L);
        mShowBackBtn.setInterpolator(new DecelerateInterpolator());

        // Mirror of the show animation: with a 48 px target, time 0.25 gives 48 − 12 = 36 px and
        // alpha 0.75.
        mHideBackBtn = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transform) {
                mBackBtn.setAlpha(1 - interpolatedTime);
                mBackBtn.getLayoutParams().width = mBackBtnTargetWidth
                        - (int) (mBackBtnTargetWidth * interpolatedTime);
                // At the end the button is GONE, so a later onResultsPresented passes its
                // visibility check and can show it again.
                if (interpolatedTime == 1.0f) mBackBtn.setVisibility(View.GONE);
                mBackBtn.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        mHideBackBtn.setDuration(200L);
        mHideBackBtn.setInterpolator(new DecelerateInterpolator());

        mSearchBtn = view.findViewById(R.id.search_button);
        mSearchBtn.setOnClickListener((v) -> {
            // Submit the current query again
            mSearchBar.setQuery(mSearchBar.getQuery(), true);
            if (mReporter != null) mReporter.emitMetric(1, "SearchButtonClicked");
        });

        Context context = view.getContext();

        int searchBarBackgroundColorId = R.color.amazon_tab_search_bar_background;

        ImageView mag = (ImageView) view.findViewById(
                SearchViewUtilities.getAndroidId(view, "search_mag_icon"));
        // Collapses the magnifier icon to zero size; skipped when no such view is found.
        if (mag != null) {
            mag.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }

        // Replace the default search box backgrounds ("search_plate" views).
        SearchViewUtilities.removeSearchPlate(view, searchBarBackgroundColorId);

        // Remove the margins around the search query box.
        View queryFrame = view.findViewById(SearchViewUtilities.getAndroidId(view, "search_edit_frame"));
        // Skipped when the frame view is not found.
        if (queryFrame != null) {
            ((ViewGroup.MarginLayoutParams) queryFrame.getLayoutParams()).setMargins(0, 0, 0, 0);
        }

        // Set the cross icon as black
        ImageView closeBtn = view.findViewById(context.getResources().getIdentifier("search_close_btn", "id", "android"));
        // SRC_ATOP keeps the icon's shape from its alpha and paints it black.
        closeBtn.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public final void cleanUp() {
        // Clears the presenter's back reference to this holder, then drops this holder's own
        // reference.
        if (mObserver != null) {
            mObserver.mSearchBarHolder = null;
        }
        mObserver = null;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Storing the query on the presenter lets the filter switch rerun it later with a
        // different mIsPrimeOnly.
        mObserver.mQuery = query;
        mObserver.mSearchProvider.searchProducts(query, mObserver.mIsPrimeOnly);
        // Losing focus triggers onFocusChange, which hides the keyboard and dismisses the popup.
        mSearchBar.clearFocus();
        if (mReporter != null) mReporter.emitMetric(1, "TotalSearches");
        SlateApplicationDataLogger.recordEMAsForMetric("AmazonTabSearch");
        // Returning false leaves SearchView's default submit handling in place.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // hide popup if internal query value is removed
        if (TextUtils.isEmpty(newText)) {
            mPopupWindow.dismiss();
            // Returns before mObserver is touched, so empty text is handled even with no
            // presenter.
            return false;
        }

        if (!mDisableAutoComplete) {
            SuggestionsProvider provider = mObserver.mSuggestionsProvider;
            // While the provider's mAutocompleteInProgress flag is set, further keystrokes start
            // no new request.
            if (!provider.mAutocompleteInProgress) {
                provider.mAutocompleteInProgress = true;
                SearchSuggestionsHandler handler = new SearchSuggestionsHandler();
                provider.mAutocompleteHandler = handler;
                // The handler reports back to the provider, so results reach the provider rather
                // than this holder.
                handler.mObserver = provider;
                AmazonAccountHolder accountHolder = provider.mAccountHolder;
                String marketplace = accountHolder.mPreferredMarketplace;
                String sessionId = accountHolder.mAccountManager.mSessionID;
                // Falls back to "en_US" when no default locale is available.
                String locale = Locale.getDefault() != null ? Locale.getDefault().toString() : "en_US";
                try {
                    P13nServiceBridgeBuilder builder = new P13nServiceBridgeBuilder();
                    builder.mObserver = handler;
                    builder.mService = 1;
                    builder.mClientName = "SearchSuggestionsHandler";
                    builder.mParamMap.put("sessionid", sessionId);
                    builder.mParamMap.put("query", newText);
                    builder.mParamMap.put("marketplace", marketplace);
                    builder.mContentJSON.put("marketplace", marketplace);
                    builder.mPreferredMarketplace = marketplace;
                    builder.mParamMap.put("locale", locale);
                    handler.mBridge = builder.build();
                    handler.mBridge.getRecommendations();
                } catch (JSONException e) {
                    DCheck.logException("Bridge creation failed");
                }
            }
        }

        // Reset after every non-empty change, so a single set of the flag skips just one request.
        mDisableAutoComplete = false;
        return false;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Regaining focus replays the current text; non-empty text starts a request, and empty
            // text just dismisses the popup.
            onQueryTextChange(String.valueOf(mSearchBar.getQuery()));
            if (mReporter != null) mReporter.emitMetric(1, "SearchBarFocused");
        } else {
            KeyboardVisibilityDelegate.sInstance.hideKeyboard(view);
            mPopupWindow.dismiss();
        }
    }

    public final void onResultsPresented() {
        // If the button is already visible, the animation is not restarted.
        if (mBackBtn.getVisibility() == View.VISIBLE) return;

        // Starting from alpha 0 and width 0 matches the first frame of mShowBackBtn, so the button
        // does not flash at full size.
        mBackBtn.setAlpha(0);
        mBackBtn.getLayoutParams().width = 0;
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.startAnimation(mShowBackBtn);
    }
}
