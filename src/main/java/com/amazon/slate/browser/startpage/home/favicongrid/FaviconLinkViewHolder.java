/*
 * Binds one favicon link to a start-page grid cell. onBind sets the title as the label and image
 * description, may restyle the icon from the HomeTabLinksMVT experiment treatment, and asks the
 * FaviconImageFetcher to load the icon. It also installs a click handler that reports a metric and
 * loads the URL through the controller's page, and a long-press handler that opens a
 * bookmark-aware popup menu. For the shopping title it sets up and requests the shopping tutorial.
 * cleanUp resets the listeners, text and description and releases the fetcher, so a recycled
 * holder starts blank.
 */
package com.amazon.slate.browser.startpage.home.favicongrid;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.SlateNativeStartPage$LongPressMenuItemClickListener;
import com.amazon.slate.browser.startpage.StartPageTab$Type;
import com.amazon.slate.browser.startpage.news.GridSection$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.HomeTabLinksMVTPolicy$HomeTabLinksMVTTreatment;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;

import gen.base_module.R;

public final class FaviconLinkViewHolder extends GridSection$ViewHolder {
    public static final int DEFAULT_FAVICON_LAYOUT = R.layout.home_page_favicon_link;
    public static final int ShoppingJitText = R.string.shopping_jit_text;
    public final FaviconLinkController mFaviconLinkController;
    public final FaviconImageFetcher mFaviconImageFetcher;
    public final TextView mTextView;

    public FaviconLinkViewHolder(FaviconLinkController controller,
                                 FaviconImageFetcher iconFetcher,
                                 View itemView,
                                 int imageViewResId) {
        super(itemView, null,
                imageViewResId);
        mFaviconLinkController = controller;
        mFaviconImageFetcher = iconFetcher;
        // The title label is looked up once here and reused by onBind and cleanUp, so the layout
        // must contain home_page_favicon_text.
        mTextView = itemView.findViewById(R.id.home_page_favicon_text);
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        View itemView = this.itemView;
        // Every piece of per-link state that onBind sets is reset here, so a recycled holder
        // cannot fire a previous link's handlers or show its title.
        itemView.setOnClickListener(null);
        itemView.setOnLongClickListener(null);
        mTextView.setText("");
        mThumbnailImageView.setContentDescription("");
        if (mFaviconImageFetcher != null) {
            mFaviconImageFetcher.releaseResources();
        }
    }

    @Override
    public void onBind(Object object, MetricReporter metricReporter) {
        final FaviconLink link = (FaviconLink) object;
        // A null link is only logged: the cell keeps whatever it showed before, and no listeners
        // are installed.
        if (link == null) {
            DCheck.logException("FaviconLink was null!");
            return;
        }
        String title = link.mTitle;
        mTextView.setText(title);
        mThumbnailImageView.setContentDescription(title);

        // Restyling runs only when the experiment returns a treatment other than the default
        // "Else". Otherwise the layout's own text size, background and image size stay as they
        // are.
        if (!Experiments.getTreatment("HomeTabLinksMVT",
                "Else").equals("Else")) {
            HomeTabLinksMVTPolicy$HomeTabLinksMVTTreatment treatment =
                    new HomeTabLinksMVTPolicy$HomeTabLinksMVTTreatment(
                            Experiments.getTreatment(
                                    "HomeTabLinksMVT", "Else")
                            .equals("Else") ? "circle-uncropped:56:14" : Experiments.getTreatment(
                                    "HomeTabLinksMVT",
                                    "circle-uncropped:56:14"));

            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, treatment.mFontSize);
            // A shape other than circle or square leaves the current background untouched.
            if (treatment.mFaviconShape.equals("circle")) {
                mThumbnailImageView.setBackgroundResource(
                        R.drawable.home_page_favicon_background_circle);
            } else if (treatment.mFaviconShape.equals("square")) {
                mThumbnailImageView.setBackgroundResource(R.drawable
                        .home_page_favicon_background_square);
            }

            // The treatment size is in dp and is turned into pixels for a square image. For
            // example, 40 dp on a display with density 2.0 gives 80 px for both width and height.
            int borderSizePixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    treatment.mBorderSize, itemView.getResources().getDisplayMetrics());
            mThumbnailImageView.setLayoutParams(new FrameLayout.LayoutParams(borderSizePixel,
                    borderSizePixel, Gravity.CENTER_HORIZONTAL));
        }

        String url = link.mUrl;
        // An empty URL is logged and no icon is requested, but the click handlers below are still
        // installed.
        if (TextUtils.isEmpty(url)) {
            DCheck.logException("FaviconLink URL was empty!");
        } else {
            int resId = link.mDefaultFavicon;
            // A nonzero mDefaultFavicon is passed as the fallback image. Zero means the link has
            // none, so the fetcher's own default is used.
            if (resId != 0) {
                mFaviconImageFetcher.fetchAndSetIcon(resId, mThumbnailImageView, url);
            } else {
                mFaviconImageFetcher.fetchAndSetIcon(url, mThumbnailImageView);
            }
        }

        itemView.setOnClickListener(v -> {
            String linkUrl = link.mUrl;
            // Ordinary web links emit only the generic Click metric. Start-page links are parsed
            // for their tab type so the metric can name the section.
            if (!linkUrl.contains("start-page")) {
                metricReporter.emitMetric(1, "Click");
            } else {
                // A start-page URL with an unexpected scheme is only logged; parsing and loading
                // still go ahead.
                if (!linkUrl.startsWith("chrome-native://start-page/")
                        && !linkUrl.startsWith("chrome://start-page/")) {
                    DCheck.logException();
                }
                // The tab type sits between '#' and an optional '?'
                int typeStart = linkUrl.indexOf("#") + 1;
                int queryIndex = linkUrl.indexOf("?");
                int queryStart = queryIndex + 1;
                if (queryStart <= 0 || queryIndex <= typeStart) {
                    queryIndex = linkUrl.length();
                }
                StartPageTab$Type type;
                // With no '#', typeStart is 0. With '#' as the last character, typeStart equals
                // the length. Both cases leave type null.
                if (typeStart < linkUrl.length() && typeStart > 0) {
                    type = StartPageTab$Type.valueOfNoException(
                            linkUrl.substring(typeStart, queryIndex));
                } else {
                    type = null;
                }
                if (type != null && queryIndex < linkUrl.length()) {
                    linkUrl.substring(queryStart);
                }
                // Ordinals of StartPageTab$Type
                switch ((type == null ? StartPageTab$Type.MOSTVISITED : type).ordinal()) {
                    case 0:
                        metricReporter.emitMetric(1, "Shopping.Click");
                        break;
                    case 2:
                        metricReporter.emitMetric(1, "News.Click");
                        break;
                    case 4:
                        metricReporter.emitMetric(1, "Bookmarks.Click");
                        break;
                    case 5:
                        metricReporter.emitMetric(1, "History.Click");
                        break;
                    default:
                        break;
                }
            }
            // Both kinds of link are loaded unchanged through the page held by the controller's
            // URL loader.
            mFaviconLinkController.mUrlLoader.mPage.loadUrl(linkUrl);
        });

        itemView.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed, so a link that is not
            // long-pressable gets no menu and no metric.
            if (!link.mIsLongPressable) {
                return false;
            }
            metricReporter.emitMetric(1, "LongClick");
            String linkUrl = link.mUrl;
            SlateNativeStartPage page = mFaviconLinkController.mContextMenuHandler.mPage;
            // The URL is looked up in the activity's bookmark model. The resulting id, null or
            // not, shapes the bookmark button and is passed on to the item listener.
            BookmarkId bookmarkId = SlateNativeStartPage.searchBookmarks(
                    ((SlateActivity) page.mActivity).mBookmarkModel, linkUrl, null);
            PopupMenu longPressMenu = page.getLongPressMenuWithCorrectBookmarkButton(v, bookmarkId);
            // The news-provider block item is always removed here. A bookmarked link also loses
            // the remove-most-visited item.
            longPressMenu.getMenu().removeItem(R.id.block_news_provider);
            if (bookmarkId != null) {
                longPressMenu.getMenu().removeItem(R.id.remove_most_visited);
            }
            longPressMenu.setOnMenuItemClickListener(
                    new SlateNativeStartPage$LongPressMenuItemClickListener(page, linkUrl, bookmarkId, null, null));
            longPressMenu.show();
            // This metric names the start-page tab currently shown, not the tab of the link.
            SlateNativeStartPage.emitMetricCount(1,
                    "StartPageLongPressFrom_" + page.mTabManager.mCurrentTabType.name());
            return true;
        });

        // Add tutorial to shopping grid source
        if (mTextView.getContext() != null &&
                mTextView.getContext().getResources().getString(R.string.home_page_utility_favicon_shopping).equals(title)) {

            TutorialRegister tutorialRegister = TutorialRegister.getInstance();
            Activity mActivity = mFaviconLinkController.mActivityWeakRef.get();
            View view = null;
            // The activity is held weakly. If it is gone, or it has no content view, the text view
            // itself becomes the tutorial's first anchor.
            if (mActivity != null) {
                view = mActivity.findViewById(android.R.id.content);
            }
            Tutorial.SHOPPING
                .setUiInfo(view != null ? view : mTextView, mTextView, ShoppingJitText, ShoppingJitText);
            // Both the shopping tutorial and the custom-layout test tutorial are requested on
            // every bind of this cell.
            tutorialRegister.showDelayedIfPossible(mTextView.getContext(), Tutorial.SHOPPING);
            tutorialRegister.showDelayedIfPossible(mTextView.getContext(), Tutorial.TEST_CUSTOM_LAYOUT_TUTORIAL);
        }
    }
}
