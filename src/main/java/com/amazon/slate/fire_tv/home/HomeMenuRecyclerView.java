/*
 * Builds the home menu as a RecyclerView whose rows are bound by four view holders: options,
 * URL/navigation controls, bookmarks and trending videos. They share an abstract holder that
 * carries the activity, the row's root view and a native-initialized flag. The URL, bookmarks and
 * trending holders cannot bind until onNativeInitialized hands them their native-side dependency.
 * A bind that arrives earlier only sets mShouldRebind, and onNativeInitialized replays it. The
 * trending row fetches JSON through a Volley queue, parses it into TrendingItem objects, fills a
 * grid and records success, error and latency histograms. destroy() releases per-row resources,
 * such as the bookmarks container or the tagged network request.
 */
package com.amazon.slate.fire_tv.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.slate.UrlTextWatcher;
import com.amazon.slate.actions.SettingsAction;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.concurrency.SystemClock;
import com.amazon.slate.fire_tv.FireTvAccessibilityUtil;
import com.amazon.slate.fire_tv.FireTvSlateActivity;
import com.amazon.slate.fire_tv.R;
import com.amazon.slate.fire_tv.home.parser.TrendingVideoParser;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.chromium.base.CommandLine;
import org.chromium.base.ContextUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.components.bookmarks.BookmarkItem;
import org.chromium.components.url_formatter.UrlFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains the rows which compose HomeMenu
 */
public class HomeMenuRecyclerView extends RecyclerView {

    public HomeMenuRecyclerView(Context context) {
        this(context, null, 0);
    }

    public HomeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each of the three constructors ends here, and the view adds no state of its own beyond
     * RecyclerView.
     */
    public HomeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * mIsNativeInitialized starts from the constructor argument, and subclasses set it to true in
     * their onNativeInitialized hooks.
     */
    public static abstract class HomeMenuRowViewHolder extends ViewHolder {
        protected final FireTvSlateActivity mActivity;
        protected final View mView;
        protected boolean mIsNativeInitialized;

        public HomeMenuRowViewHolder(View itemView, FireTvSlateActivity activity, boolean nativeInitialized) {
            super(itemView);
            mActivity = activity;
            mView = itemView;
            mIsNativeInitialized = nativeInitialized;
        }

        /**
         * Called each time the row is bound; holders that need native objects return early and
         * remember to rebind later.
         */
        public abstract void bind();
        /**
         * Implementations that hold native objects return without acting when native init has not
         * happened, because those objects are still null.
         */
        public abstract void destroy();
    }

    /**
     * Needs no native objects, so bind() runs immediately without checking mIsNativeInitialized.
     */
    public static final class OptionsRowViewHolder extends HomeMenuRowViewHolder {

        public OptionsRowViewHolder(View itemView, FireTvSlateActivity activity, boolean nativeInitialized) {
            super(itemView, activity, nativeInitialized);
        }

        @Override
        public final void bind() {
            HorizontalGridView optionsListView =
                    (HorizontalGridView) mView.findViewById(R.id.options_list);
            optionsListView.setHorizontalMargin(
                    mView.getResources().getDimensionPixelSize(R.dimen.fire_tv_options_item_spacing));

            // A fresh adapter is built on every bind, with one item per Option enum constant in
            // declaration order.
            final HomeMenuOptionsAdapter optionsAdapter =
                    new HomeMenuOptionsAdapter(new HomeMenuOptionsPresenter(), mActivity);
            for (HomeMenuOptionsAdapter.Option option : HomeMenuOptionsAdapter.Option.values()) {
                Runnable action;
                int iconId;
                int titleId;
                // Each option maps to an icon, a title and a Runnable; the default branch is
                // reached only by a constant with no case, leaving the -1 and null sentinels that
                // the DCheck calls below flag.
                switch (option) {
                    case CLEAR_DATA:
                        iconId = R.drawable.btn_trash;
                        titleId = R.string.menu_clear_data;
                        action = new HomeMenuOptionsAdapter.ClearDataRunnable(optionsAdapter);
                        break;
                    case CURSOR:
                        iconId = R.drawable.cursor_settings_icon;
                        titleId = R.string.prefs_fire_tv_cursor;
                        action = new HomeMenuOptionsAdapter.CursorSettingsRunnable(optionsAdapter);
                        break;
                    case SEND_FEEDBACK:
                        iconId = R.drawable.icon_leftmenu_feedback;
                        titleId = R.string.fire_tv_menu_feedback;
                        action = new HomeMenuOptionsAdapter.SendFeedbackProxyRunnable(optionsAdapter.mActivity);
                        break;
                    case HELP_SUPPORT:
                        iconId = R.mipmap.fire_tv_help;
                        titleId = R.string.menu_help_and_support;
                        action = new HomeMenuOptionsAdapter.HelpAndSupportRunnable(optionsAdapter);
                        break;
                    case SETTINGS:
                        iconId = R.mipmap.fire_tv_settings;
                        titleId = R.string.menu_settings;
                        action = new SettingsAction(optionsAdapter.mActivity);
                        break;
                    default:
                        action = null;
                        iconId = -1;
                        titleId = -1;
                        break;
                }
                DCheck.isNotEqual(-1, iconId);
                DCheck.isNotEqual(-1, titleId);
                DCheck.isNotNull(action);
                // The presenter item keeps the Runnable so the bridge adapter's onClick can run it
                // directly.
                optionsAdapter.add(new HomeMenuOptionsPresenter.OptionsItem(iconId, titleId, action));
            }

            // The bridge adapter records click positions under the given metric name; returning
            // false from onMenuButtonPressed leaves the menu key unconsumed.
            PositionRecordingItemBridgeAdapter adapter =
                    new PositionRecordingItemBridgeAdapter(HomeMenuOptionsPresenter.OptionsItem.class,
                            "FireTv.Options.Click", optionsAdapter) {
                        @Override
                        public boolean onMenuButtonPressed(Object item, View view) {
                            // Intentionally do nothing
                            return false;
                        }
                        @Override
                        public void onClick(Object item) {
                            ((HomeMenuOptionsPresenter.OptionsItem) item).mRunnable.run();
                        }
                    };
            optionsListView.setAdapter(adapter);
        }

        @Override
        public final void destroy() {
            // Intentionally do nothing
        }
    }

    public static final class UrlRowViewHolder extends HomeMenuRowViewHolder {
        /**
         * The private browsing button is shown when this experiment is in the "On" treatment or
         * the command-line switch is set.
         */
        private static final String EXPERIMENT_NAME = "FireTVPrivateBrowsing";
        private static final String TREATMENT_NAME = "On";
        /**
         * A stored count of 0 (the default when the key is absent) hides url_layout at the end of
         * bind().
         */
        private static final String PREFERENCE_KEY_MENU_TUTORIAL_COUNT = "menu_tutorial_bubble_count";

        /**
         * Null until onNativeInitialized supplies it; bind() dereferences it, so it must only run
         * after that.
         */
        private NavigationControls mNavigationControls;
        /**
         * Set when bind() arrives before native init so that onNativeInitialized can replay it
         * once.
         */
        private boolean mShouldRebind = false;

        public UrlRowViewHolder(View itemView, FireTvSlateActivity activity, boolean nativeInitialized) {
            super(itemView, activity, nativeInitialized);
        }

        /**
         * The controls are stored before the deferred bind() is replayed, because bind() reads
         * mNavigationControls from its first step.
         */
        protected void onNativeInitialized(
                NavigationControls navigationControls) {
            mIsNativeInitialized = true;
            mNavigationControls = navigationControls;

            if(mShouldRebind) {
                bind();
            }
        }

        @Override
        public final void bind() {
            if (!mIsNativeInitialized) {
                mShouldRebind = true;
                return;
            }
            // The controls are pointed at this row's views and the current tab before the update
            // callbacks and listeners below use them.
            mNavigationControls.mRootView = mView;
            mNavigationControls.mSearchAnimatedButton = (AnimatedButton) mNavigationControls.mRootView.findViewById(
                    R.id.search_animated_button);
            mNavigationControls.mSearchWrapper = mNavigationControls.mRootView.findViewById(R.id.search_wrapper);
            mNavigationControls.mSearchEditText = (EditText) mNavigationControls.mRootView.findViewById(
                    R.id.search_edit_text);
            // bind() assumes the activity returns a non-null tab, since it calls methods on it
            // right away.
            mNavigationControls.mTab = mNavigationControls.mFireTvSlateActivity.getActivityTab();
            Tab tab = mNavigationControls.mTab;

            // Pushes the tab's current URL, title, SSL state and favicon into the row, so it
            // reflects the tab without waiting for observer callbacks.
            mNavigationControls.onUrlUpdated(tab);
            mNavigationControls.onTitleUpdated(tab);
            mNavigationControls.onSSLStateUpdated(tab);
            mNavigationControls.onFaviconUpdated(tab, tab.getFavicon());

            // The indicator is only ever made visible here, never hidden.
            if (tab.isIncognito()) {
                mNavigationControls.mRootView.findViewById(R.id.private_browsing_state_indicator)
                        .setVisibility(View.VISIBLE);
            }

            // Back and forward follow the tab history; making them unfocusable too lets D-pad
            // focus skip a disabled button.
            mNavigationControls.mRootView.findViewById(R.id.back_button).setOnClickListener(mNavigationControls);
            mNavigationControls.mRootView.findViewById(R.id.back_button).setEnabled(tab.canGoBack());
            mNavigationControls.mRootView.findViewById(R.id.back_button).setFocusable(tab.canGoBack());

            mNavigationControls.mRootView.findViewById(R.id.forward_button).setOnClickListener(mNavigationControls);
            mNavigationControls.mRootView.findViewById(R.id.forward_button).setEnabled(tab.canGoForward());
            mNavigationControls.mRootView.findViewById(R.id.forward_button).setFocusable(tab.canGoForward());

            mNavigationControls.mRootView.findViewById(R.id.refresh_button).setOnClickListener(mNavigationControls);

            mNavigationControls.mSearchEditText.setOnEditorActionListener(mNavigationControls);
            // The URL watcher is always added; the autocomplete watcher is optional and receives
            // the edit text reference before it is attached.
            mNavigationControls.mSearchEditText.addTextChangedListener(new UrlTextWatcher());
            if (mNavigationControls.mAutocompleteTextWatcher != null) {
                mNavigationControls.mAutocompleteTextWatcher.mSearchEditText = mNavigationControls.mSearchEditText;
                mNavigationControls.mSearchEditText.addTextChangedListener(mNavigationControls.mAutocompleteTextWatcher);
            }

            mNavigationControls.mSearchWrapper.setOnKeyListener(
                    new NavigationControls.SearchWrapperKeyListener(mNavigationControls));

            // The prompt is stored in the edit text's input extras under "label", with the back
            // text under "backLabel", for the input method to read.
            String prompt;
            if (mNavigationControls.mFireTvSlateActivity.mVoiceInputAvailable) {
                prompt = mNavigationControls.mResources.getString(R.string.fire_tv_url_bar_voice_instruction_text);
            } else {
                prompt = mNavigationControls.mResources.getString(R.string.fire_tv_url_bar_instruction_text);
            }
            mNavigationControls.mSearchEditText.getInputExtras(true).putString("label", prompt);

            String back = mNavigationControls.mResources.getString(R.string.fire_tv_url_bar_back);
            mNavigationControls.mSearchEditText.getInputExtras(true).putString("backLabel", back);


            mNavigationControls.mSearchWrapper.setOnFocusChangeListener(
                    new NavigationControls.SearchWrapperFocusListener(mNavigationControls));

            mNavigationControls.mSearchAnimatedButton.addOnLayoutChangeListener(
                    new NavigationControls.AnimatedButtonLayoutManager(mNavigationControls));

            // Puts initial focus on the search field when the row is bound.
            mNavigationControls.mSearchWrapper.requestFocus();

            // The layout may lack a bookmark button, so everything that touches it is
            // null-guarded.
            final AnimatedButton bookmarkButton = (AnimatedButton) mNavigationControls.mRootView.findViewById(R.id.bookmark_button);

            BookmarkButtonDelegate delegate = new BookmarkButtonDelegate(mNavigationControls.mRootView, mNavigationControls.mFireTvSlateActivity, mNavigationControls.mBookmarkModel);

            if (bookmarkButton != null) {

                // On hidden internal URIs the star is disabled and unfocusable, and its neighbours
                // are linked to each other: with left A, star S and right B, A's next-right
                // becomes B and B's next-left becomes A. This happens only when both neighbours
                // are found.
                if (SlateUrlUtilities.isHiddenInternalUri(tab.getUrl().getSpec())) {
                    // Repair the navigation links
                    int bookmarkNextFocusRight = bookmarkButton.getNextFocusRightId();
                    int bookmarkNextFocusLeft = bookmarkButton.getNextFocusLeftId();

                    View nextFocusRightView = mNavigationControls.mRootView.findViewById(bookmarkNextFocusRight);
                    View nextFocusLeftView = mNavigationControls.mRootView.findViewById(bookmarkNextFocusLeft);

                    bookmarkButton.setEnabled(false);
                    bookmarkButton.setFocusable(false);

                    if (nextFocusRightView != null && nextFocusLeftView != null) {
                        // Remove the bookmark star from the button sequence
                        nextFocusLeftView.setNextFocusRightId(bookmarkNextFocusRight);
                        nextFocusRightView.setNextFocusLeftId(bookmarkNextFocusLeft);
                    }
                }
                // The delegate is attached whether or not the button was disabled above.
                bookmarkButton.setButtonInfoProvider(delegate);
                bookmarkButton.setOnClickListener(delegate);

            }

            if (CommandLine.getInstance().hasSwitch("enable-ftv-private-browsing")
                    || Experiments.isTreatment(EXPERIMENT_NAME, TREATMENT_NAME)) {
                final PrivateBrowsingButton privateBrowsingButton = (PrivateBrowsingButton) mNavigationControls.mRootView.findViewById(R.id.private_browsing_button);
                final PrivateBrowsingButtonDelegate privateBrowsingButtonDelegate =
                        new PrivateBrowsingButtonDelegate(mNavigationControls.mRootView, mNavigationControls.mFireTvSlateActivity);
                // The button's state is taken from the tab, so it shows private mode exactly when
                // the current tab is incognito.
                privateBrowsingButton.mIsPrivateBrowsing = tab.isIncognito();
                privateBrowsingButton.setButtonInfoProvider(privateBrowsingButtonDelegate);
                privateBrowsingButton.setOnClickListener(privateBrowsingButtonDelegate);
                privateBrowsingButton.setVisibility(VISIBLE);
            }

            // Unlike the bookmark button, this view is used without a null check, so the layout
            // must contain it.
            final AnimatedButton desktopSettingButton = (AnimatedButton) mNavigationControls.mRootView.findViewById(R.id.request_desktop_ua_button);
            RequestDesktopUserAgentDelegate desktopSettingDelegate = new RequestDesktopUserAgentDelegate(mNavigationControls.mRootView, mNavigationControls.mFireTvSlateActivity);
            desktopSettingButton.setButtonInfoProvider(desktopSettingDelegate);
            desktopSettingButton.setOnClickListener(desktopSettingDelegate);

            // Registers the controls as a tab observer so later URL, title and history changes
            // reach them after this initial sync.
            mNavigationControls.mTab.addObserver(mNavigationControls);

            // The tutorial count is read with a default of 0.
            int menuCount = ContextUtils.getAppSharedPreferences().getInt(PREFERENCE_KEY_MENU_TUTORIAL_COUNT, 0);
            if (menuCount == 0) {
                LinearLayout urlLayout = (LinearLayout) mNavigationControls.mRootView.findViewById(R.id.url_layout);
                if (urlLayout != null) {
                    urlLayout.setVisibility(GONE);
                }
            }
        }

        @Override
        public final void destroy() {

        }
    }

    public static final class BookmarksRowViewHolder extends HomeMenuRowViewHolder {
        private BookmarksListContainer mBookmarksContainer;
        private boolean mShouldRebind = false;
        /**
         * VoiceView state is read once when the holder is constructed, not on each bind.
         */
        private final boolean mIsVoiceViewEnabled = FireTvAccessibilityUtil.isVoiceViewEnabled();

        public BookmarksRowViewHolder(View itemView, FireTvSlateActivity activity, boolean nativeInitialized) {
            super(itemView, activity, nativeInitialized);
        }
        /**
         * Stores the container before replaying a deferred bind(), which dereferences it
         * immediately.
         */
        protected void onNativeInitialized(BookmarksListContainer bookmarksContainer) {
            mIsNativeInitialized = true;
            mBookmarksContainer = bookmarksContainer;

            if(mShouldRebind) {
                bind();
            }
        }
        @Override
        public final void bind() {
            if (!mIsNativeInitialized) {
                mShouldRebind = true;
                return;
            }

            // With VoiceView on, the suggestion text is replaced by its accessibility wording.
            if (mIsVoiceViewEnabled) {
                TextView sub = (TextView) mView.findViewById(R.id.bookmarks_menu_suggestion_view);
                sub.setText(R.string.fire_tv_bookmarks_sub_accessibility);
            }

            // The container's view fields are pointed at this row's views. A new adapter, data
            // observer and bridge adapter are created on every bind.
            mBookmarksContainer.mBookmarksMenuSuggestionView =
                    mView.findViewById(R.id.bookmarks_menu_suggestion_view);
            mBookmarksContainer.mEmptyView = mView.findViewById(R.id.bookmarks_empty_view_message);
            mBookmarksContainer.mBookmarksView =
                    (HorizontalGridView) mView.findViewById(R.id.bookmarks_list_container);
            mBookmarksContainer.mBookmarksView.setHorizontalMargin(mBookmarksContainer.mActivity.getResources()
                    .getDimensionPixelSize(R.dimen.fire_tv_bookmark_item_spacing));
            // The adapter is built from the bookmark model, with a presenter that uses the
            // container's icon fetcher; the data observer lets the container react when the
            // adapter's data changes.
            mBookmarksContainer.mAdapter = new BookmarksListContainer.BookmarksObjectAdapter(
                    new BookmarksPresenter(mBookmarksContainer.mIconFetcher), mBookmarksContainer.mBookmarkModel);
            mBookmarksContainer.mAdapter.registerObserver(
                    new BookmarksListContainer.BookmarksDataObserver(mBookmarksContainer));
            mBookmarksContainer.mBookmarksView.setAdapter(new BookmarksListContainer.BookmarksBridgeAdapter(
                    mBookmarksContainer, BookmarkItem.class, "FireTv.Bookmarks.Click",
                    mBookmarksContainer.mAdapter));
            // The focus listener is registered on the view tree, so it sees global focus changes,
            // not only those inside the grid.
            mBookmarksContainer.mBookmarksView.getViewTreeObserver().addOnGlobalFocusChangeListener(
                    new BookmarksListContainer.BookmarksFocusChangeListener(mBookmarksContainer));
            // Runs last, once every container field above has been assigned.
            mBookmarksContainer.finalizeViewVisibility();
            mBookmarksContainer.highlightBookmark();
        }

        @Override
        public final void destroy() {
            // The container is null until onNativeInitialized, so there is nothing to destroy
            // before then.
            if (!mIsNativeInitialized) {
                return;
            }
            mBookmarksContainer.destroy();
        }
    }

    public static final class TrendingVideoRowViewHolder extends HomeMenuRowViewHolder {
        private static final String MSN_TRENDING_VIDEOS_API_ENDPOINT =
                "https://recommendations.service.example/recommendationCards?locale=en-us&clientId=firetv&marketplace=us";
        private static final String TRENDING_VIDEOS_API_ENDPOINT = "https://recommendations.service.example/videos";
        private static final String TRENDING_VIDEOS_REQUEST_TAG = "TRENDING_VIDEO_REQUEST";
        /**
         * The parse loop is capped at min(array length, limit): 50 default items give 36 parsed,
         * 10 give 10, and the experiment feed stops at 15.
         */
        private static final int MSN_TRENDING_VIDEO_LIMIT = 15;
        private static final int TRENDING_VIDEO_LIMIT = 36;
        private static final String MSN_DEFAULT_PROVIDER_NAME = "Microsoft News";

        private boolean mShouldRebind = false;
        /**
         * When non-null, bind() parses this object directly instead of queuing a network request.
         */
        private static JSONObject sJSONOBjectResponseForTesting;
        private RequestQueue mRequestQueue;
        private final boolean mIsMSNTrendingExperimentEnabled;
        private final String mTrendingVideosApiEndpoint;
        private final String mMetricSuffix;
        /**
         * Set in bind() just before the request is queued, and later subtracted from the current
         * time for the PopulateTime histogram.
         */
        private long mInitialRequestTime;

        /**
         * INDEX_BOUNDARY is never reported itself; its ordinal, 5, is the enumerated histogram
         * boundary, so the five real errors fill buckets 0 to 4.
         */
        enum PopulateError {
            VOLLEY_ERROR,
            EMPTY_JSON,
            NULL_JSON,
            NO_THUMBNAILS,
            MALFORMED_JSON,
            INDEX_BOUNDARY
        }

        /**
         * The experiment flag picks the endpoint, the JSON schema and the metric suffix, for
         * example "FireTv.TrendingVideo.PopulateResultMSN" versus
         * "FireTv.TrendingVideo.PopulateResult".
         */
        public TrendingVideoRowViewHolder(View itemView, FireTvSlateActivity activity, boolean nativeInitialized, boolean isMSNTrendingExperimentEnabled) {
            super(itemView, activity, nativeInitialized);

            mIsMSNTrendingExperimentEnabled = isMSNTrendingExperimentEnabled;
            mTrendingVideosApiEndpoint = mIsMSNTrendingExperimentEnabled ?
                    MSN_TRENDING_VIDEOS_API_ENDPOINT : TRENDING_VIDEOS_API_ENDPOINT;
            mMetricSuffix = mIsMSNTrendingExperimentEnabled ? "MSN" : "";
        }

        /**
         * Stores the queue before replaying a deferred bind(), which enqueues on it.
         */
        protected void onNativeInitialized(RequestQueue queue) {
            mIsNativeInitialized = true;
            mRequestQueue = queue;

            if(mShouldRebind) {
                bind();
            }
        }

        @Override
        public final void bind() {
            if (!mIsNativeInitialized) {
                mShouldRebind = true;
                return;
            }

            // With a null request body, Volley issues a GET. Success goes to setupTrendingVideos;
            // any Volley failure shows the VOLLEY_ERROR state.
            JsonObjectRequest request =
                    new JsonObjectRequest(mTrendingVideosApiEndpoint,
                            null,
                            api_response -> setupTrendingVideos(api_response),
                            error -> showErrorMessage(PopulateError.VOLLEY_ERROR));

            // The tag lets destroy() cancel the request if the row goes away before the response
            // arrives.
            request.setTag(TRENDING_VIDEOS_REQUEST_TAG);
            mInitialRequestTime = SystemClock.INSTANCE.elapsedRealtime();
            if (sJSONOBjectResponseForTesting != null) {
                // This path is only active during tests.
                setupTrendingVideos(sJSONOBjectResponseForTesting);
            } else {
                mRequestQueue.add(request);
            }
        }

        @Override
        public final void destroy() {
            if (!mIsNativeInitialized) {
                return;
            }
            // Cancels every request in this queue that carries the tag, not only the one issued by
            // this holder.
            mRequestQueue.cancelAll(TRENDING_VIDEOS_REQUEST_TAG);
        }

        /**
         * Returns the parsed list, or null; every null path has already called showErrorMessage,
         * so the caller only needs to return.
         */
        private List<TrendingItem> getTrendingItems(JSONObject jsonObject) {
            if (jsonObject == null) {
                showErrorMessage(PopulateError.NULL_JSON);
                return null;
            }

            try {
                // The array key depends on the schema; a missing key throws JSONException, which
                // is reported as MALFORMED_JSON.
                JSONArray videoItemList =
                        jsonObject.getJSONArray(mIsMSNTrendingExperimentEnabled ? "recommendationCards" :
                                        "videos");
                // An empty array is signalled through this exception and reported as EMPTY_JSON,
                // which is distinct from NO_THUMBNAILS, where items exist but all are filtered
                // out.
                if (videoItemList.length() == 0) {
                    throw new TrendingVideoParser.EmptyVideosException();
                }
                List<TrendingItem> trendingVideoList = new ArrayList<>();

                String providerNameKey = mIsMSNTrendingExperimentEnabled ? "providerName" : "domain";
                int loopSize = Math.min(videoItemList.length(),
                        mIsMSNTrendingExperimentEnabled ? MSN_TRENDING_VIDEO_LIMIT : TRENDING_VIDEO_LIMIT);
                for (int i = 0; i < loopSize; i++) {
                    JSONObject item = videoItemList.getJSONObject(i);
                    String videoUrl = item.optString("url");
                    String imageUrl;
                    String title;
                    if (mIsMSNTrendingExperimentEnabled) {
                        // In the experiment schema, image and title come from the first headline;
                        // a missing or empty headlines array throws and aborts the whole parse,
                        // not just this item.
                        JSONObject headline = item.getJSONArray("headlines").getJSONObject(0);
                        imageUrl = headline.getJSONObject("image").optString("url");
                        title = headline.optString("title");
                    } else {
                        imageUrl = item.optString("imageUrl");
                        title = item.optString("title");
                    }
                    // optString gives "" for absent keys and "null" for JSON null, so both count
                    // as missing. Skipped items still use up loop iterations, so fewer than the
                    // limit may be returned.
                    if (TextUtils.isEmpty(imageUrl)
                            || "null".equals(imageUrl)
                            || TextUtils.isEmpty(videoUrl)
                            || "null".equals(videoUrl)
                            || TextUtils.isEmpty(title)
                            || "null".equals(title)) {
                        continue;
                    }

                    String source = item.optString(providerNameKey);
                    // A missing provider falls back to the default name in the experiment, and
                    // otherwise to the video URL formatted for security display without its
                    // scheme.
                    if (TextUtils.isEmpty(source) || "null".equals(source)) {
                        if (mIsMSNTrendingExperimentEnabled) {
                            source = MSN_DEFAULT_PROVIDER_NAME;
                        } else {
                            source = UrlFormatter.formatUrlForSecurityDisplayOmitScheme(videoUrl);
                        }
                    }

                    // These two optional fields are null, not empty, when absent.
                    String providerLogoUrl = item.optString("providerLogoUrl", null);
                    String publishedTime = item.optString("publishedTime", null);
                    trendingVideoList.add(
                            new TrendingItem(source, title, videoUrl, imageUrl, providerLogoUrl,
                                    publishedTime));
                }

                if (trendingVideoList.isEmpty()) {
                    showErrorMessage(PopulateError.NO_THUMBNAILS);
                    return null;
                }

                return trendingVideoList;
            } catch (TrendingVideoParser.EmptyVideosException e) {
                showErrorMessage(PopulateError.EMPTY_JSON);
            } catch (JSONException e) {
                showErrorMessage(PopulateError.MALFORMED_JSON);
            }

            return null;
        }

        /**
         * Returns before touching any views if native init has not happened.
         */
        private void setupTrendingVideos(JSONObject jsonResponse) {
            if (!mIsNativeInitialized) {
                return;
            }

            TrendingVideosHorizontalGridView trendingVideosListView =
                    (TrendingVideosHorizontalGridView) mView.findViewById(R.id.trending_videos_list);
            trendingVideosListView.setHorizontalMargin(
                    mView.getResources().getDimensionPixelSize(R.dimen.fire_tv_trending_item_spacing));

            // A fresh presenter and adapter are built for each response, and the presenter shares
            // the holder's request queue.
            TrendingVideosPresenter videoPresenter =
                    new TrendingVideosPresenter(mRequestQueue, mIsMSNTrendingExperimentEnabled);
            ArrayObjectAdapter videosAdapter = new ArrayObjectAdapter(videoPresenter);

            final List<TrendingItem> videoItemList = getTrendingItems(jsonResponse);
            if (videoItemList == null) {
                return;
            }

            // Only the default feed is re-sorted by published time; the experiment feed keeps the
            // server's order.
            if (!mIsMSNTrendingExperimentEnabled) {
                Collections.sort(videoItemList, TrendingItem.PUBLISHED_TIME_COMPARATOR);
            }

            videosAdapter.addAll(0, videoItemList);

            PositionRecordingItemBridgeAdapter adapter =
                    new PositionRecordingItemBridgeAdapter(TrendingItem.class,
                            "FireTv.TrendingVideo.Click" + mMetricSuffix, videosAdapter) {
                        @Override
                        public boolean onMenuButtonPressed(Object item, View view) {
                            // Intentionally do nothing.
                            return false;
                        }

                        @Override
                        public void onClick(Object item) {
                            final TrendingItem trendingItem = (TrendingItem) item;
                            // Opens the item's video URL in the browser and dismisses the home
                            // menu.
                            mActivity.loadUrlAndHideHomeMenu(trendingItem.mVideoUrl, 2);
                        }
                    };
            trendingVideosListView.setAdapter(adapter);
            // The grid receives the final item list, after sorting, through restoreState.
            trendingVideosListView.restoreState(videoItemList);

            // Success is recorded only after the grid has its adapter. The time recorded is now
            // minus mInitialRequestTime, in milliseconds; with the test hook it covers only
            // parsing.
            RecordHistogram.recordBooleanHistogram(
                    "FireTv.TrendingVideo.PopulateResult" + mMetricSuffix, true);
            long elapsedRealtimeSinceRequest = SystemClock.INSTANCE.elapsedRealtime() - mInitialRequestTime;
            RecordHistogram.recordTimesHistogram(
                    "FireTv.TrendingVideo.PopulateTime" + mMetricSuffix, elapsedRealtimeSinceRequest,
                    TimeUnit.MILLISECONDS);
        }

        /**
         * Hides the grid and shows the error message, then records a false result plus the
         * specific error. Each call records once, and every failed populate makes exactly one
         * call.
         */
        private void showErrorMessage(PopulateError error) {
            mView.findViewById(R.id.trending_videos_list).setVisibility(View.GONE);
            mView.findViewById(R.id.trending_videos_error_message).setVisibility(View.VISIBLE);

            // Report the failure, and any sub error.
            RecordHistogram.recordBooleanHistogram(
                    "FireTv.TrendingVideo.PopulateResult" + mMetricSuffix, false);
            RecordHistogram.recordEnumeratedHistogram(
                    "FireTv.TrendingVideo.PopulateResultError" + mMetricSuffix, error.ordinal(),
                    PopulateError.INDEX_BOUNDARY.ordinal());

        }
    }
}
