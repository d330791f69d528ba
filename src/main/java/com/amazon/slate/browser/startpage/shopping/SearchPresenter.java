/*
 * Drives the shopping-search section of the start page as a list of rows: a search bar at position
 * 0, followed by the rows of the current state delegate. The search and suggestion providers
 * report back through onSearchDone, onSearchFailed and onFetchedAutocomplete. Each search outcome
 * swaps mStateDelegate for a success, empty or default delegate and reports the changed row range
 * from position 1. bindViewHolder fills each row by its view type. Restored page state arrives
 * through updateState as a searchQuery=… string; while the bar isn't bound, text changes are
 * parked in flags and applied at its next bind.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.DefaultThumbnailStore;
import com.amazon.slate.browser.startpage.ImageRequest;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.RecyclerSpotlightController;
import com.amazon.slate.contentservices.SearchRequestHandler$ResponseItem;

import gen.base_module.R;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Currency;

import org.chromium.base.ApiCompatibilityUtils;
import org.chromium.net.NetworkChangeNotifier;

/**
 * Provides basic search UX.
 */
public final class SearchPresenter extends RecyclablePresenter implements SearchProvider.Observer,
        SuggestionsProvider$Observer {
    /**
     * Layout ids double as view type ids, the same values SearchPresenter$ViewTypeDescriptor
     * returns.
     */
    public static final int RESULT_VIEW_TYPE = R.layout.shopping_search_result_item;
    public static final int NO_RESULT_VIEW_TYPE = R.layout.amazon_search_no_result;

    public final NativeSearchProvider mSearchProvider;
    public final SuggestionsProvider mSuggestionsProvider;
    public final RecyclerSpotlightController mSpotlight;
    public final SlateNativeStartPage mStartPage;

    /**
     * Set by init; until then, and while no search bar holder is bound, text changes go through
     * the deferred flags below.
     */
    public boolean mIsInited = false;
    public SearchBarViewHolder mSearchBarHolder;
    /**
     * Asks the next search bar bind to submit mPendingQuery; cleared by that bind, by onSearchDone
     * and by clearResults.
     */
    public boolean mShouldUpdateTextView;
    /**
     * State of the prime-only filter switch; it is pushed into the filter row on bind and reset by
     * clearResults.
     */
    public boolean mIsPrimeOnly;
    /**
     * Asks the next search bar bind to empty the text; updateState and clearResults each set one
     * of these two flags and clear the other.
     */
    public boolean mShouldClearText;
    /**
     * Query restored from page state whose search hasn't completed yet; it suppresses duplicate
     * restores and keeps onSearchDone from writing the same query back.
     */
    public String mPendingQuery;
    /**
     * Query of the results currently shown; updateState ignores a restore of this same query.
     */
    public String mCurrentSelectedQuery;
    public String mQuery;

    /**
     * The default delegate has size 0, so before any search getSize is 1 and only the search bar
     * exists.
     */
    public SearchPresenter$ResultStateDelegate mStateDelegate = new SearchPresenter$DefaultStateDelegate();

    /**
     * Dispatches on the holder's view type; each branch checks the position its row must occupy,
     * logs through DCheck on a mismatch, and still binds.
     */
    @Override
    public final void bindViewHolder(RecyclablePresenter$ViewHolder holder, int position) {
        if (holder.getItemViewType() == RESULT_VIEW_TYPE) {
            // Result rows never occupy position 0, which belongs to the search bar.
            if (position <= 0) {
                DCheck.logException();
            }
            // The item index below is position minus 2: position 2 reads item 0, and position 5
            // reads item 3.
            SearchPresenter$ResultViewHolder resultHolder = (SearchPresenter$ResultViewHolder) holder;
            // Reserve for the search bar, and the filter switch.
            SearchRequestHandler$ResponseItem item =
                    mSearchProvider.mItems.get(position - 2);

            View itemView = resultHolder.itemView;
            View mBestSellerRightView = resultHolder.mBestSellerRightView;
            View mBestSellerBadgeView = resultHolder.mBestSellerBadgeView;
            View mChoiceRightView = resultHolder.mChoiceRightView;
            View mChoiceView = resultHolder.mChoiceView;
            View mAmazonBadgeView = resultHolder.mAmazonBadgeView;
            TextView mAuthorView = resultHolder.mAuthorView;
            TextView mTitleView = resultHolder.mTitleView;
            String mTitle = item.mTitle;
            String mLabel = item.mLabel;
            boolean mPrimeEligible = item.mPrimeEligible;
            String mAuthor = item.mAuthor;
            // A null or empty title hides the view rather than showing blank text.
            if (mTitle != null && !mTitle.isEmpty()) {
                mTitleView.setText(mTitle);
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setVisibility(View.GONE);
            }

            ImageView mImageView = resultHolder.mImageView;
            String mImageUrl = item.mImageUrl;
            // Width and height both come from the same max-height dimension, so the thumbnail is
            // requested as a square.
            int height = (int) mImageView.getResources().
                    getDimension(R.dimen.aui_small_image_max_height);
            int width =  (int) mImageView.getResources().
                    getDimension(R.dimen.aui_small_image_max_height);
            // The placeholder stays up until the request's callback delivers a bitmap; a null
            // bitmap leaves the placeholder in place.
            Bitmap placeholder = DefaultThumbnailStore.from(mImageView.getContext()).
                getForSize(width, height);
            mImageView.setImageBitmap(placeholder);
            // The callback wraps the image view so its onSuccess can set the bitmap, and the
            // request is kept on the holder so cleanUp can cancel it.
            ImageRequest request =
                    new ImageRequest(mImageUrl, width, height,
                            new SearchPresenter$EmptyStateDelegate(mImageView), false);
            request.start(mImageView.getContext());
            resultHolder.mRequest = request;

            resultHolder.mSponsoredView.setVisibility(
                    item.mIsSponsored
                        ? View.VISIBLE
                        : View.GONE);

            // TextUtils.isEmpty covers both a null and an empty author.
            if (TextUtils.isEmpty(mAuthor)) {
                mAuthorView.setVisibility(View.GONE);
            } else {
                // The author is inserted into a localized format string, and the result is checked
                // again before it is shown.
                String mAuthorText = mAuthorView.getContext().
                        getString(R.string.search_result_author_text, mAuthor);

                if (mAuthorText != null && !mAuthorText.isEmpty()) {
                    mAuthorView.setText(mAuthorText);
                    mAuthorView.setVisibility(View.VISIBLE);
                } else {
                    mAuthorView.setVisibility(View.GONE);
                }
            }
            TextView mPricePrefixView = resultHolder.mPricePrefixView;
            TextView mPriceView = resultHolder.mPriceView;
            TextView mPriceSuffixView = resultHolder.mPriceSuffixView;
            double mPrice = item.mPrice;
            String mCurrency = item.mCurrency;

            // Valid Currency codes follow the format ISO 4217 (e.g. USD, EUR, JPY etc. )
            Currency currency = null;
            // Currency.getInstance throws for a null or unknown code; catching Exception covers
            // both cases and formats the price as USD.
            try {
                currency = Currency.getInstance(mCurrency);
            } catch (Exception e) {
                // Currency is not supported. Default to US price format.
                currency = Currency.getInstance("USD");
            }
            String currencySymbol = currency.getSymbol();
            mPricePrefixView.setText(currencySymbol);

            String truncatedPrice;
            // In the USD branch the symbol sits in the prefix view and the cents in the suffix
            // view; for 5.5 the main text is "5" and round(550) % 100 = 50 gives "50".
            if (currency.getCurrencyCode().equals("USD")) {
                // "$339.13" -> "339" is the truncatedPrice, "13" the suffix
                mPricePrefixView.setText(currencySymbol);
                DecimalFormat df = new DecimalFormat("#,###,##0");
                df.setRoundingMode(RoundingMode.DOWN);
                // RoundingMode.DOWN truncates instead of rounding, so 9.99 shows "9" with suffix
                // "99" instead of "10".
                truncatedPrice = df.format(mPrice);
                String truncatedDecimal =
                        new DecimalFormat("00").format(Math.round(mPrice * 100) % 100);
                mPriceSuffixView.setText(truncatedDecimal);
            } else if (currency.getCurrencyCode().equals("EUR")) {
                // 339.13 -> "339,13€"
                DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                // The separators are set explicitly so the result doesn't depend on the device
                // locale: 1234.5 becomes "1.234,50" followed by the symbol.
                symbols.setGroupingSeparator('.');
                symbols.setDecimalSeparator(',');

                DecimalFormat df = new DecimalFormat("#,###,##0.00", symbols);
                truncatedPrice = df.format(mPrice);

                // The EUR currency symbol follows the number.
                truncatedPrice = truncatedPrice + currencySymbol;
            } else if (currency.getCurrencyCode().equals("JPY")) {
                // "￥339"
                DecimalFormat df = new DecimalFormat("#,###,##0");
                // No decimals; DecimalFormat's default HALF_EVEN rounding applies, so 339.5
                // becomes "340". Grouping uses the default locale's separator.
                String trancatedPriceTemp = df.format(mPrice);
                truncatedPrice = currencySymbol + trancatedPriceTemp;
            } else {
                // Default behavior for Currency not explicitely supported.
                // "$339.13"
                DecimalFormat df = new DecimalFormat("#,###,##0.00");
                // Other currencies put the symbol in front and show two decimals, e.g. 12.5
                // becomes the symbol plus "12.50", with default-locale separators.
                String trancatedPriceTemp = df.format(mPrice);
                truncatedPrice = currencySymbol + trancatedPriceTemp;
            }

            mPriceView.setText(String.valueOf(truncatedPrice));
            // A zero price hides all three views. Otherwise only USD shows the prefix and suffix,
            // because the other branches already put the symbol into the main text.
            if (mPrice == 0) {
                mPriceView.setVisibility(View.GONE);
                mPricePrefixView.setVisibility(View.GONE);
                mPriceSuffixView.setVisibility(View.GONE);
            } else {
                // Prefix and Suffix are to be used for USD price format only.
                if (currency.getCurrencyCode().equals("USD")) {
                    mPriceView.setVisibility(View.VISIBLE);
                    mPricePrefixView.setVisibility(View.VISIBLE);
                    mPriceSuffixView.setVisibility(View.VISIBLE);
                } else {
                    mPriceView.setVisibility(View.VISIBLE);
                    mPricePrefixView.setVisibility(View.GONE);
                    mPriceSuffixView.setVisibility(View.GONE);
                }
            }

            ArrayList<ImageView> mStars = resultHolder.mStars;
            double mReviewRating = item.mReviewRating;
            // The rating is rounded to the nearest half star: 3.7 gives round(7.4) = 7, so 3 full,
            // 1 half and 1 empty; 4.8 gives 10, so 5 full and no others.
            int starsAtHalfInterval = (int) Math.round(2 * mReviewRating);
            int numFullStars = starsAtHalfInterval / 2;
            int numHalfStars = starsAtHalfInterval % 2 != 0 ? 1 : 0;
            int numEmptyStars =
                    mStars.size() - numFullStars - numHalfStars;
            for (int i = 0; i < mStars.size(); i++) {
                // A zero rating hides every star with INVISIBLE, which keeps their space; their
                // drawables are still set below.
                if (mReviewRating == 0.0) {
                    mStars.get(i).setVisibility(View.INVISIBLE);
                } else {
                    mStars.get(i).setVisibility(View.VISIBLE);
                }
            }
            for (int i = 0; i < numFullStars; i++) {
                ImageView starImage = mStars.get(i);
                starImage.setImageDrawable(ApiCompatibilityUtils.getDrawableForDensity(
                        starImage.getContext().getResources(), R.drawable.rating_full, 0));
            }
            // The half star, if there is one, sits right after the full stars.
            if (numHalfStars != 0) {
                ImageView starImage = mStars.get(numFullStars);
                starImage.setImageDrawable(ApiCompatibilityUtils.getDrawableForDensity(
                        starImage.getContext().getResources(), R.drawable.rating_half, 0));
            }
            // Every star gets a drawable on each bind, so a reused holder keeps no stars from its
            // previous item.
            for (int i = 0; i < numEmptyStars; i++) {
                ImageView starImage = mStars.get(i + numFullStars + numHalfStars);
                starImage.setImageDrawable(ApiCompatibilityUtils.getDrawableForDensity(
                        starImage.getContext().getResources(), R.drawable.rating_empty, 0));
            }

            TextView mReviewCountView = resultHolder.mReviewCountView;
            int mReviewCount = item.mReviewCount;
            // INVISIBLE keeps the view's space when there are no reviews. The count is still
            // formatted, e.g. 12345 becomes "12,345" with default-locale grouping.
            mReviewCountView.setVisibility(
                    mReviewCount > 0
                            ? View.VISIBLE
                            : View.INVISIBLE);
            DecimalFormat formatter = new DecimalFormat("#,###");
            String formattedReviewCount = formatter.format(mReviewCount);
            mReviewCountView.setText(mReviewCountView.getContext().
                    getString(R.string.search_result_review_count_text,
                            new Object[] { formattedReviewCount }));
            // The delivery line and the prime badge both follow prime eligibility.
            resultHolder.mDeliveryView.setVisibility(mPrimeEligible ? View.VISIBLE : View.GONE);
            resultHolder.mPrimeView.setVisibility(mPrimeEligible ? View.VISIBLE : View.GONE);

            // Reset label views' visibility.
            mAmazonBadgeView.setVisibility(View.GONE);
            mChoiceView.setVisibility(View.GONE);
            mChoiceRightView.setVisibility(View.GONE);
            mBestSellerBadgeView.setVisibility(View.GONE);
            mBestSellerRightView.setVisibility(View.GONE);

            // Set badge labels' visibility.
            if (mLabel != null) {
                // Only these two exact label strings show a badge; any other label, or null,
                // leaves every badge view hidden after the reset above.
                if (mLabel.equals("BestSeller")) {
                    mBestSellerBadgeView.setVisibility(View.VISIBLE);
                    mBestSellerRightView.setVisibility(View.VISIBLE);
                } else if (mLabel.equals("AmazonChoice")) {
                    mAmazonBadgeView.setVisibility(View.VISIBLE);
                    mChoiceView.setVisibility(View.VISIBLE);
                    mChoiceRightView.setVisibility(View.VISIBLE);
                }
            }

            // Set the click listeners.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the product in the start page. When a reporter is set, a sponsored
                    // item emits a sponsored-click metric before the generic result-click metric.
                    String url = item.mUrl;
                    mStartPage.loadUrl(url);

                    if (item.mIsSponsored && mMetricReporter != null) {
                        mMetricReporter.emitMetric(1, "SponsoredProductClick");
                    }
                    if (mMetricReporter != null) {
                        mMetricReporter.emitMetric(1, "SearchResultClick");
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Opens the start page's long-press menu for the product's URL and title;
                    // returning true consumes the event.
                    String url = item.mUrl;
                    String title = item.mTitle;
                    mStartPage.showLongPressMenu(view, url, title);

                    if (item.mIsSponsored && mMetricReporter != null) {
                        mMetricReporter.emitMetric(1, "SponsoredProductLongClick");
                    }
                    if (mMetricReporter != null) {
                        mMetricReporter.emitMetric(1, "SearchResultLongClick");
                    }
                    return true;
                }
            });
        } else if (holder.getItemViewType() == SearchBarViewHolder.VIEW_TYPE) {
            if (position != 0) {
                DCheck.logException();
            }

            // Register the presenter.
            mSearchBarHolder = (SearchBarViewHolder) holder;
            // The holder is kept so the provider callbacks, updateState and clearResults can reach
            // the bar later; the bar gets this presenter as its observer and shares the metric
            // reporter.
            mSearchBarHolder.mObserver = this;

            // Register the reporter.
            mSearchBarHolder.mReporter = mMetricReporter;

            // If rows already follow the bar, for example cached results replayed from the
            // constructor, the freshly bound bar is told that results are shown.
            if (mStateDelegate.getSize() > 0) {
                mSearchBarHolder.onResultsPresented();
            }

            // Applies the change parked while the bar wasn't bound. A pending query is submitted
            // (second argument true) with autocomplete disabled, unless the bar already shows it.
            // A clear request empties the text without submitting and animates the back button out
            // if it is visible.
            if (mShouldUpdateTextView) {
                SearchView searchBar = mSearchBarHolder.mSearchBar;
                if (!TextUtils.isEmpty(mPendingQuery) && !mPendingQuery.equals(searchBar.getQuery())) {
                    mSearchBarHolder.mDisableAutoComplete = true;
                    searchBar.setQuery(mPendingQuery, true);
                }
            } else if (mShouldClearText) {
                mSearchBarHolder.mSearchBar.setQuery("", false);
                View backBtn = mSearchBarHolder.mBackBtn;
                if (backBtn.getVisibility() != View.GONE) {
                    backBtn.startAnimation(mSearchBarHolder.mHideBackBtn);
                }
            }

            // Both flags are one-shot, so they are reset after every search bar bind.
            mShouldUpdateTextView = false;
            mShouldClearText = false;
        } else if (holder.getItemViewType() == SearchRedirectViewHolder.VIEW_TYPE) {
            // The redirect row must be the last one.
            if (position != getSize() - 1) {
                DCheck.logException();
            }

            // The holder receives the reporter, the start page and the provider's redirect URL so
            // it can handle its own click.
            SearchRedirectViewHolder redirectHolder = (SearchRedirectViewHolder) holder;
            String redirect = mSearchProvider.mRedirectUrl;

            // Register the reporter.
            redirectHolder.mReporter = mMetricReporter;

            redirectHolder.mStartPage = mStartPage;
            redirectHolder.mRedirectUrl = redirect;
        } else if (holder.getItemViewType() == SearchFilterViewHolder.VIEW_TYPE) {
            if (position != 1) {
                DCheck.logException();
            }

            // The filter row gets this presenter and reflects the current prime-only flag.
            SearchFilterViewHolder filterHolder = (SearchFilterViewHolder) holder;
            filterHolder.mPresenter = this;
            filterHolder.mPrimeSwitch.setChecked(mIsPrimeOnly);
        } else if (holder.getItemViewType() == NO_RESULT_VIEW_TYPE) {
            SearchPresenter$NoResultViewHolder noResultHolder = (SearchPresenter$NoResultViewHolder) holder;

            // The message depends on connectivity at bind time: offline shows the network error,
            // online the plain no-result text.
            int id = NetworkChangeNotifier.isOnline()
                ? R.string.amazon_search_no_result_message
                : R.string.amazon_search_no_network_error;
            noResultHolder.mErrorResultMessage.setText(id);
        } else {
            // An unknown view type is logged and its holder is left unbound.
            DCheck.logException();
        }
    }

    public SearchPresenter(
                StartPageMetricReporter reporter,
                RecyclerSpotlightController spotlight,
                NativeSearchProvider searchProvider,
                SuggestionsProvider suggestionsProvider,
                SlateNativeStartPage startPage) {
        super(reporter);

        // onSearchDone below uses both of these.
        mSpotlight = spotlight;
        mStartPage = startPage;
        mSearchProvider = searchProvider;
        mSearchProvider.mObserver = this;
        // Items left in the provider from an earlier search are shown at once by replaying
        // onSearchDone with the provider's stored query. This runs before init, so
        // mSearchBarHolder is still null and no bar is updated.
        if (mSearchProvider.mItems.size() > 0) {
            // Present any cached result.
            mSearchProvider.mObserver.onSearchDone(mSearchProvider.mQuery);
        }

        mSuggestionsProvider = suggestionsProvider;
        mSuggestionsProvider.mObserver = this;
    }

    @Override
    public void init() {
        // Nothing is loaded, so content is reported ready at once; mIsInited then lets updateState
        // and clearResults change the bound bar directly.
        notifyInitStarted();
        notifyContentReady();
        mIsInited = true;
    }

    @Override
    public void onDestroy() {
        // Destroys the native bridges of both providers' handlers and nulls them; the null checks
        // make a second call do nothing.
        if (mSearchProvider != null) {
            NativeSearchProvider searchProvider = mSearchProvider;
            if (searchProvider.mSearchHandler != null) {
                if (searchProvider.mSearchHandler.mBridge != null) {
                    searchProvider.mSearchHandler.mBridge.destroy();
                    searchProvider.mSearchHandler.mBridge = null;
                }
                searchProvider.mSearchHandler = null;
            }
        }
        if (mSuggestionsProvider != null) {
            if (mSuggestionsProvider.mAutocompleteHandler != null) {
                if (mSuggestionsProvider.mAutocompleteHandler.mBridge != null) {
                    mSuggestionsProvider.mAutocompleteHandler.mBridge.destroy();
                    mSuggestionsProvider.mAutocompleteHandler.mBridge = null;
                }
                mSuggestionsProvider.mAutocompleteHandler = null;
            }
        }
    }

    @Override
    public void onSearchDone(String query) {
        // Start rendering the search results.
        int size = mSearchProvider.mItems.size();
        // An empty result list is logged but still rendered as a success, with only the filter and
        // redirect rows.
        if (size <= 0) {
            DCheck.logException();
        }

        // The delegate is swapped before notifying. Replacing the default state (0 rows) with 3
        // results calls notifyContentChanged(1, 0, 5).
        SearchPresenter$SuccessStateDelegate delegate = new SearchPresenter$SuccessStateDelegate(this, size);
        SearchPresenter$ResultStateDelegate previous = mStateDelegate;
        mStateDelegate = delegate;

        // Replace removed size with query and filter items.
        notifyContentChanged(1, previous.getSize(), delegate.getSize());

        // Update the object for restoration purposes.
        mCurrentSelectedQuery = query;

        // Make sure the search bar surfaces.
        mSpotlight.requestSpotlight();

        if (mSearchBarHolder != null) {
            mSearchBarHolder.onResultsPresented();
        }

        // Save the query in the page state unless it is the one being restored.
        if (TextUtils.isEmpty(mPendingQuery) || !mPendingQuery.equals(query)) {
            // A query equal to mPendingQuery came from updateState and is already in page state,
            // so it isn't written back. Any other query is stored URL-encoded as
            // searchQuery=<encoded>, the form updateState parses; an encoding failure skips the
            // write.
            try {
                String state =
                    "searchQuery="
                        + URLEncoder.encode(query, Charset.defaultCharset().name());
                mStartPage.updateState(state);
            } catch (UnsupportedEncodingException e) { /* No-op */ }
        }
        // The restore is finished, so the pending query and both deferred-text flags are reset.
        mPendingQuery = null;
        mShouldUpdateTextView = false;
        mShouldClearText = false;
    }

    @Override
    public void onSearchFailed() {
        // Replaces the rows after the bar with one no-result row and yields the spotlight;
        // mCurrentSelectedQuery and page state are left unchanged.
        SearchPresenter$EmptyStateDelegate delegate = new SearchPresenter$EmptyStateDelegate(this);
        SearchPresenter$ResultStateDelegate previous = mStateDelegate;
        mStateDelegate = delegate;

        notifyContentChanged(1, previous.getSize(), delegate.getSize());
        mSpotlight.yieldSpotlight();

        if (mSearchBarHolder != null) {
            mSearchBarHolder.onResultsPresented();
        }
    }

    @Override
    public void onFetchedAutocomplete(ArrayList result) {
        // Suggestions are dropped when no bar is bound, and a null or empty list leaves the popup
        // as it is.
        if (mSearchBarHolder != null) {
            View searchView = mSearchBarHolder.mSearchBar;
            ArrayAdapter<String> adapter = mSearchBarHolder.mAdapter;
            PopupWindow popup = mSearchBarHolder.mPopupWindow;

            if (result != null && !result.isEmpty()) {
                int width = searchView.getMeasuredWidth();
                // The popup spans the search field plus the search button, using their last
                // measured widths.
                popup.setWidth(mSearchBarHolder.mSearchBtn.getMeasuredWidth() + width);
                adapter.clear();
                adapter.addAll(result);
                adapter.notifyDataSetChanged();
                // A non-focusable popup leaves focus with the search field.
                popup.setFocusable(false);
                popup.update();
                popup.showAsDropDown(searchView);
            }
        }
    }

    /**
     * Returns 1 for the default state, 2 with the no-result row, and n + 3 with n results.
     */
    @Override
    public int getSize() {
        // Reserve space for search bar.
        return 1 + mStateDelegate.getSize();
    }

    @Override
    public void updateState(String state) {
        // A null state clears results through the current delegate, which does nothing in the
        // default state, and then returns at the check below.
        if (state == null) {
            mStateDelegate.clear();
        }

        // Only the searchQuery= form written by onSearchDone is handled; 12 is the length of that
        // prefix.
        if (TextUtils.isEmpty(state) || !state.startsWith("searchQuery=")) {
            return;
        }
        String query = "";
        try {
            query = URLDecoder.decode(state.substring(12), Charset.defaultCharset().name());
        } catch (UnsupportedEncodingException e) { /* No-op */ }
        // Restoring the query already shown, or one already pending, does nothing; a decoding
        // failure leaves the query empty and also returns.
        if (TextUtils.isEmpty(query)
                || query.equals(mCurrentSelectedQuery)
                || query.equals(mPendingQuery)) {
            return;
        }

        mPendingQuery = query;
        // Before init, or while no bar is bound, the query waits in mPendingQuery for
        // bindViewHolder; otherwise it is submitted through the bar now with autocomplete
        // disabled.
        if (!mIsInited || mSearchBarHolder == null) {
            mShouldUpdateTextView = true;
            mShouldClearText = false;
        } else {
            SearchView searchBar = mSearchBarHolder.mSearchBar;
            if (!TextUtils.isEmpty(query) && !query.equals(searchBar.getQuery())) {
                mSearchBarHolder.mDisableAutoComplete = true;
                searchBar.setQuery(query, true);
            }
        }
        // Counted whether the query was applied now or deferred.
        mMetricReporter.emitMetric(1, "RestoredSearch");
    }

    @Override
    public int getItemViewTypeAt(int position) {
        // Later positions are passed unchanged to the delegate, which is why SuccessStateDelegate
        // treats position 1 as the filter row.
        if (position == 0) {
            return SearchBarViewHolder.VIEW_TYPE;
        }
        return mStateDelegate.getContentViewType(position);
    }

    public void clearResults() {
        // Resets the prime filter and the provider's items, swaps in the default state so only the
        // bar remains, and yields the spotlight.
        mIsPrimeOnly = false;
        mSearchProvider.mItems.clear();

        SearchPresenter$ResultStateDelegate delegate = new SearchPresenter$DefaultStateDelegate();
        SearchPresenter$ResultStateDelegate previous = mStateDelegate;
        mStateDelegate = delegate;

        notifyContentChanged(1, previous.getSize(), delegate.getSize());
        mSpotlight.yieldSpotlight();

        // Clear the text.
        if (!mIsInited || mSearchBarHolder == null) {
            // Without a bound bar the clear waits for the next bind, and any deferred query
            // submission is cancelled.
            mShouldUpdateTextView = false;
            mShouldClearText = true;
        } else {
            // Passing false empties the text without submitting a search.
            mSearchBarHolder.mSearchBar.setQuery("", false);
            View backBtn = mSearchBarHolder.mBackBtn;
            if (backBtn.getVisibility() != View.GONE) {
                backBtn.startAnimation(mSearchBarHolder.mHideBackBtn);
            }
        }

        // Reset member state-keeping.
        mCurrentSelectedQuery = null;
    }
}
