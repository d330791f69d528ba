/*
 * Binds one recommendation item into a grid card and wires its tap and long-press actions. onBind
 * fills in the title, provider domain, a relative published time and a thumbnail. A tap first runs
 * the shared click handler and then emits a personalized or popular metric. For personalized
 * content it also marks the cached response as clicked, reports the click against the impression
 * list and passes the recommendation id to the browser tab's site-engagement helper. A long press
 * shows a popup menu whose choices are handled by the nested listener, which does the same id
 * handoff for background tabs. cleanUp removes the listeners that onBind sets.
 */
package com.amazon.slate.browser.startpage.home;

import J.N;

import android.graphics.Bitmap;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.browser.BookmarkDialogFactory;
import com.amazon.slate.browser.CreateBookmarkFromUrlDialog;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.startpage.ImageRequest;
import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageJFYDelegate;
import com.amazon.slate.browser.startpage.news.GridSection$ViewHolder;
import com.amazon.slate.browser.startpage.news.NewsTab.ClickHandler;
import com.amazon.slate.browser.tab.SiteEngagementTabObserver;
import com.amazon.slate.contentservices.JustForYouRequestHandler$JustForYouRecommendationItem;
import com.amazon.slate.jni.SlateSiteEngagementHelper;
import com.amazon.slate.metrics.JustForYouMetrics;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.HomeTabPreferences;

import gen.base_module.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.TimeZone;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tab.TabUtils;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;

/**
 * GridSection$ViewHolder for a JFY recommendation item.
 */
public final class JustForYouRecommendationItemViewHolder extends GridSection$ViewHolder {
    public final TextView mTitleTextView;
    public final TextView mProviderNameTextView;
    public final TextView mPublishedTimeTextView;
    /**
     * Its mUrl, mTitle and mProvider are overwritten on every onBind, so they describe the most
     * recently bound item.
     */
    public final ClickHandler mClickHandler;
    /**
     * Held as the delegate type, but every use casts it to SlateNativeStartPage to reach the tab,
     * activity and menu helpers; the constructor only accepts that class.
     */
    public final StartPageJFYDelegate mStartPage;
    public final MetricReporter mMetricReporter;
    /**
     * The click paths call the static JustForYouMetrics.reportRecommendationClicked and do not use
     * this instance.
     */
    public final JustForYouMetrics mJustForYouMetrics;

    public JustForYouRecommendationItemViewHolder(
            View rootView, ImageRequester requester, ClickHandler clickHandler,
            SlateNativeStartPage startPage, MetricReporter metricReporter) {
        // The base class gets the thumbnail view id and owns mThumbnailImageView, mRequester and
        // mRequest, which onBind uses.
        super(rootView, requester, R.id.recommendations_thumbnail);
        mTitleTextView = rootView.findViewById(R.id.recommendations_title);
        mProviderNameTextView = rootView.findViewById(R.id.recommendations_provider_name);
        mPublishedTimeTextView = rootView.findViewById(R.id.recommendations_published_time);
        mClickHandler = clickHandler;
        mStartPage = startPage;
        mMetricReporter = metricReporter;
        mJustForYouMetrics = new JustForYouMetrics();
    }

    @Override
    public final void cleanUp() {
        super.cleanUp();
        // The anonymous listeners hold the previously bound item, so they are removed to keep a
        // recycled view from acting on a stale recommendation.
        itemView.setOnClickListener(null);
        itemView.setOnLongClickListener(null);
    }

    @Override
    public final void onBind(Object object, MetricReporter metricReporter) {
        // The object must be a recommendation item; any other type fails this cast with a
        // ClassCastException.
        final JustForYouRequestHandler$JustForYouRecommendationItem item = (JustForYouRequestHandler$JustForYouRecommendationItem) object;
        final String title = item.mTitle;
        final String url = item.mUrl;
        final String domain = item.mDomain;

        final Context context = itemView.getContext();

        // The result is the space left for the title: grid width minus thumbnail width minus card
        // margin. For example, 600 − 200 − 16 gives a 384 px title width.
        int thumbnailWidth = context.getResources()
            .getDimensionPixelSize(R.dimen.start_page_home_grid_width)
            - context.getResources().getDimensionPixelSize(
                R.dimen.just_for_you_thumbnail_image_width)
            - context.getResources().getDimensionPixelSize(
                R.dimen.just_for_you_card_default_margin);


        mTitleTextView.setWidth(thumbnailWidth);
        mTitleTextView.setText(title);

        mProviderNameTextView.setText(domain);

        String publishedTime = "";
        String timeToDisplay = item.mPublishedTime;
        // The published time is read as UTC in "yyyy-MM-dd HH:mm" form, so a stored time three
        // hours before now renders as about "3 hours ago" in the device's time.
        DateFormat publishTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        publishTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    
        try {
            Date date = publishTimeFormat.parse(timeToDisplay);
            // The span is computed against the current clock, so the text is only as fresh as the
            // last bind.
            CharSequence timeSpan = DateUtils.getRelativeTimeSpanString(date.getTime());
    
            if (!TextUtils.isEmpty(timeSpan)) {
                // The format string gets an empty first argument and the relative span as its
                // second.
                publishedTime = context.getString(R.string.home_delivery_time_text, "", timeSpan);
            }
        } catch (ParseException e) {
            Log.e("cr_JustForYou", e.getMessage(), e);
            // An unparseable time is logged and leaves the text null, so the time view shows
            // nothing.
            publishedTime = null;
        }
    
        mPublishedTimeTextView.setText(publishedTime);

        mClickHandler.mUrl = url;
        mClickHandler.mTitle = title;
        mClickHandler.mProvider = domain;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkedHashSet recIds = JustForYouRecommendationsSection.sJustForYouImpressionList;
                MetricReporter metricReporter = mMetricReporter;

                // Navigation through the shared handler happens first, and metrics and engagement
                // tracking follow.
                mClickHandler.onClick(view);

                // The preference is read at tap time, not at bind time, so a card bound before a
                // preference change reports under the new setting.
                if (HomeTabPreferences.isJustForYouPersonalizationEnabledByPreference()) {
                    metricReporter.emitMetric(1, "Personalized.Clicked");
                    // The flag is set on the static cached response, so it is shared by every card
                    // built from that response.
                    JustForYouRecommendationsProvider.sCachedJustForYouResponseObject.mIsOneOfCurrentJustForYouResponseItemClicked = true;
                    String recID = item.mRecID;
                    JustForYouMetrics.reportRecommendationClicked(recIds, recID, item.mItemId, item.mPosition);

                    Tab tab = ((SlateNativeStartPage) mStartPage).mBrowserTab;
                    // The two early returns come after the metric and click report have already
                    // been sent, so only the engagement handoff is skipped.
                    if (tab == null) return;
                    SiteEngagementTabObserver observer = tab.getUserDataHost()
                            .getUserData(SiteEngagementTabObserver.class);
                    if (observer == null) return;
                    SlateSiteEngagementHelper helper = observer.mHelper;
                    long natHelper = helper.mNativeHelper;
                    // A non-zero native pointer means the native helper exists, and the id goes
                    // straight to it; otherwise the id is stored on the Java helper in
                    // mRecommendationId.
                    if (natHelper != 0) {
                        N.M_g6JMaI(natHelper, recID);
                    } else {
                        helper.mRecommendationId = recID;
                    }
                } else {
                    metricReporter.emitMetric(1, "Popular.Clicked");
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The bookmark lookup runs once per long press, and its result feeds both the menu
                // and the listener, so the remove action targets the same bookmark the menu was
                // built for.
                SlateActivity parentActivity = (SlateActivity) SlateContextUtilities.unwrapActivityFromContext(itemView.getContext());
                BookmarkId bookmarkId = SlateNativeStartPage.searchBookmarks(parentActivity.mBookmarkModel,
                        item.mUrl, item.mTitle);
                PopupMenu popup = ((SlateNativeStartPage) mStartPage).showLongPressMenu(view,
                        item.mUrl, bookmarkId, item.mTitle);
                // The listener gets a snapshot of the item and of the personalization preference
                // as they were at long press, not when a menu entry is chosen.
                popup.setOnMenuItemClickListener(new LongPressMenuItemClickListener(JustForYouRecommendationItemViewHolder.this,
                        item.mUrl, item.mTitle, item.mItemId, item.mPosition, bookmarkId,
                        HomeTabPreferences.isJustForYouPersonalizationEnabledByPreference(), item.mRecID));
                popup.show();
                return true;
            }
        });

        mThumbnailImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With no requester, no image is requested and the thumbnail view keeps its current
        // content.
        if (mRequester != null) {
            // The request is sized from the requester's width and height and stored in the
            // base-class mRequest.
            ImageRequest request = new ImageRequest(item.mImageUrl, mRequester.mWidth, mRequester.mHeight,
                    new ImageRequest.Callback() {
                        @Override
                        public final void onSuccess(Bitmap b) {
                            // The same callback as ImageRequester's: a null bitmap leaves the view as it is.
                            if (b != null) {
                                mThumbnailImageView.setImageBitmap(b);
                            }
                        }
                    }, true);
            request.start(mThumbnailImageView.getContext());
            mRequest = request;
        }
    }

    /**
     * Handles the long-press menu with values copied from the item when the menu opened, so a
     * later rebind of the holder does not change them.
     */
    public static final class LongPressMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        public final JustForYouRecommendationItemViewHolder holder;
        public final BookmarkId mBookmarkId;
        public final String mUrl;
        public final String mTitle;
        public final String mItemId;
        public final int mPosition;
        public final boolean mIsPersonalizedContent;
        public final String mRecID;
        public LongPressMenuItemClickListener(JustForYouRecommendationItemViewHolder holder, String url, String title, String itemId, int position, BookmarkId bookmarkId, boolean isPersonalizedContent, String recID) {
            this.holder = holder;
            mUrl = url;
            mTitle = title;
            mItemId = itemId;
            mPosition = position;
            mBookmarkId = bookmarkId;
            mIsPersonalizedContent = isPersonalizedContent;
            mRecID = recID;
        }

        @Override
        public final boolean onMenuItemClick(MenuItem item) {
            StartPageJFYDelegate startPage = holder.mStartPage;
            if (item.getItemId() == R.id.new_tab) {
                // Personalized content opens a background tab whose incognito state follows the
                // current tab. The recommendation id is then passed to the new tab's helper in the
                // same native-or-field way as a tap.
                if (mIsPersonalizedContent) {
                    Tab tab = ((SlateNativeStartPage) startPage).mBrowserTab;
                    String recID = mRecID;
                    if (tab != null) {
                        Activity parentActivity = TabUtils.getActivity(tab);
                        TabModelSelectorBase tabModelSelector = null;
                        if (parentActivity instanceof ChromeActivity) {
                            tabModelSelector = ((ChromeActivity) parentActivity).getTabModelSelector();
                        }
                        Tab newTab = tabModelSelector.openNewTab(new LoadUrlParams(mUrl, PageTransition.AUTO_BOOKMARK),
                            TabLaunchType.FROM_LONGPRESS_BACKGROUND, tab, tab.isIncognito());

                        if (newTab != null) {
                            SiteEngagementTabObserver observer = newTab.getUserDataHost()
                                    .getUserData(SiteEngagementTabObserver.class);
                            if (observer != null) {
                                SlateSiteEngagementHelper helper = observer.mHelper;
                                long natHelper = helper.mNativeHelper;
                                if (natHelper != 0) {
                                    N.M_g6JMaI(natHelper, recID);
                                } else {
                                    helper.mRecommendationId = recID;
                                }
                            }
                        }
                    }

                    // The response is marked clicked and the click reported even when there is no
                    // current tab.
                    JustForYouRecommendationsProvider.sCachedJustForYouResponseObject.mIsOneOfCurrentJustForYouResponseItemClicked = true;

                    LinkedHashSet recIds = JustForYouRecommendationsSection.sJustForYouImpressionList;
                    JustForYouMetrics.reportRecommendationClicked(recIds, recID, mItemId, mPosition);

                } else {
                    ((SlateNativeStartPage) startPage).loadUrlInNewTab(mUrl);
                }
                return true;
            } else if (item.getItemId() == R.id.private_tab) {
                // The tab is always opened incognito and in the foreground, whatever the current
                // tab's mode.
                SlateNativeStartPage page = (SlateNativeStartPage) startPage;
                SlateNativeStartPage.emitMetricCount(1, "LongPressMenu.Click_LoadUrlInNewIncognitoTab");
                Tab browserTab = page.mBrowserTab;
                if (browserTab != null) {
                    Activity parentActivity = TabUtils.getActivity(browserTab);
                    TabModelSelectorBase tabModelSelector = null;
                    if (parentActivity instanceof ChromeActivity) {
                        tabModelSelector = ((ChromeActivity) parentActivity).getTabModelSelector();
                    }
                    tabModelSelector.openNewTab(new LoadUrlParams(mUrl, PageTransition.AUTO_BOOKMARK), TabLaunchType.FROM_LONGPRESS_FOREGROUND, browserTab, true);
                }
                return true;
            } else if (item.getItemId() == R.id.copy_link) {
                ((SlateNativeStartPage) startPage).copyLink(mUrl, mUrl);
                return true;
            } else if (item.getItemId() == R.id.add_bookmark) {
                // Both the metric and the dialog depend on a live activity; without one the choice
                // is consumed with no effect.
                ChromeActivity activity = ((SlateNativeStartPage) startPage).mActivity;
                if (activity != null) {
                    SlateNativeStartPage.emitMetricCount(1, "LongPressMenu.Click_AddBookmark");
                    CreateBookmarkFromUrlDialog.newInstance(mTitle, mUrl, SlateActionSource.CONTEXT_MENU)
                            .showDialog("CreateBookmarkFromUrlDialog", activity);
                }
                return true;
            } else if (item.getItemId() == R.id.remove_bookmark) {
                ((SlateNativeStartPage) startPage).showRemoveBookmarkDialog(BookmarkDialogFactory.getInstance(), mBookmarkId);
                return true;
            }

            // Unhandled ids return false.
            return false;
        }
    }
}
