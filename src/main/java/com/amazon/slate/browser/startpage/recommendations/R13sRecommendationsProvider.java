/*
 * Turns paged recommendation responses from a request handler into start-page content items. The
 * constructor registers this provider as the handler's observer. fetchContent clears state and
 * sends the first request once per instance, and fetchMore sends further requests only while the
 * last response had items and a page token. Each non-null response goes to the title handler, is
 * appended to mItems and is reported to the content observer. getItemAt builds a Recommendation
 * subtype on demand, chosen by the adapter's class id, and destroy drops the handler so later
 * fetches do nothing.
 */
package com.amazon.slate.browser.startpage.recommendations;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.amazon.slate.browser.startpage.recycler.ContentProvider;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;
import com.amazon.slate.contentservices.R13sRequestFactory$Parser;
import com.amazon.slate.contentservices.R13sRequestFactory$R13sItem;
import com.amazon.slate.contentservices.Request;
import com.amazon.slate.contentservices.Request$DestroyBridgeTask;
import com.amazon.slate.contentservices.RequestHandler;
import com.amazon.slate.contentservices.RequestHandler$Observer;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class R13sRecommendationsProvider implements RequestHandler$Observer, ContentProvider {

    /**
     * Raw items from every page in arrival order, so getItemAt positions index across all loaded
     * pages.
     */
    public final ArrayList mItems;
    public final RecommendationsProviderFactory$RecommendationAdapter mRecommendationAdapter;
    /**
     * Set by the first fetchContent and never cleared, so later fetchContent calls are ignored and
     * only fetchMore loads more pages.
     */
    public boolean mInitialContentFetchStarted;
    /**
     * Starts as EMPTY_OBSERVER so callbacks that arrive before addObserver never hit null.
     */
    public ContentProvider$Observer mObserver;
    public RequestHandler mRequestHandler;
    public final R13sRecommendationsProvider$TitleHandler mTitleHandler;

    public R13sRecommendationsProvider(
            RecommendationsProviderFactory$RecommendationAdapter recommendationAdapter,
            R13sRecommendationsProvider$TitleHandler titleHandler,
            RequestHandler requestHandler) {
        mRecommendationAdapter = recommendationAdapter;
        mTitleHandler = titleHandler;
        mRequestHandler = requestHandler;
        // Routes the handler's onResponseReceived and onNoRequestDone callbacks into this
        // provider.
        mRequestHandler.mObserver = this;
        mInitialContentFetchStarted = false;
        mItems = new ArrayList();
        mObserver = ContentProvider.EMPTY_OBSERVER;
    }

    @Override
    public final void addObserver(ContentProvider$Observer observer) {
        // Replaces any earlier observer, so only one observer is notified at a time.
        mObserver = observer;
    }

    @Override
    public final void destroy() {
        RequestHandler requestHandler = mRequestHandler;
        if (requestHandler != null) {
            // Destroys the Request.
            Request request = requestHandler.mRequest;
            if (request.mBridge != null) {
                // Posting through a new Handler defers bridge teardown to the current thread's
                // looper instead of running it inside destroy.
                new Handler().post(new Request$DestroyBridgeTask(request));
            }
            requestHandler.mDestroyObserver.onDestroy();
            // Clearing the handler makes a second destroy call a no-op and stops fetchContent and
            // fetchMore.
            mRequestHandler = null;
        }
    }

    @Override
    public final void fetchContent() {
        if (mRequestHandler == null || mInitialContentFetchStarted) return;
        mItems.clear();
        RequestHandler requestHandler = mRequestHandler;
        // With the last response nulled, fetchMore's check fails until a new response is stored.
        requestHandler.mLastResponse = null;
        requestHandler.sendRequest();
        mInitialContentFetchStarted = true;
    }

    @Override
    public final void fetchMore() {
        RequestHandler requestHandler = mRequestHandler;
        if (requestHandler != null) {
            R13sRequestFactory$Parser lastResponse = requestHandler.mLastResponse;
            // Only request another page if the last one had items and a next-page token exists.
            if (lastResponse != null && !((List) lastResponse.mItemListKey).isEmpty()
                    && !TextUtils.isEmpty(requestHandler.mPageHandler.mToken)) {
                // Example: a last page of 10 items with a non-empty token sends another request,
                // while an empty page or a null or empty token stops paging.
                requestHandler.sendRequest();
            }
        }
    }

    @Override
    public final Object getItemAt(int position) {
        // ArrayList.get throws for positions outside 0 to getSize() minus 1.
        R13sRequestFactory$R13sItem item = (R13sRequestFactory$R13sItem) mItems.get(position);
        Recommendation recommendation;
        // Id 0 builds a Recommendation with a domain, 1 builds a RelatedArticle that adds a
        // similar domain, 2 puts the flavor text in the display name, and any other id builds a
        // KeywordArticle.
        switch (mRecommendationAdapter.$r8$classId) {
            case 0: {
                Recommendation$Builder builder = new Recommendation$Builder();
                builder.mTitle = item.mTitle;
                // Class.cast returns the same builder or throws, and mBuilderClass here is
                // Recommendation$Builder.class, so these casts only check the type.
                builder = Recommendation$Builder.class.cast(builder);
                builder.mUrl = item.mPageUrl;
                builder = (Recommendation$Builder) builder.mBuilderClass.cast(builder);
                builder.mThumbnailUrl = item.mThumbnailUrl;
                builder = (Recommendation$Builder) builder.mBuilderClass.cast(builder);
                builder.mPublishedTime = parsePublishTime(item.mPublishTime);
                builder = (Recommendation$Builder) builder.mBuilderClass.cast(builder);
                builder.mDomain = item.mFlavorText;
                builder = (Recommendation$Builder) builder.mBuilderClass.cast(builder);
                recommendation = new Recommendation(builder);
                break;
            }
            case 1: {
                // The class passed here becomes mBuilderClass, the target of the casts below.
                RelatedArticle$Builder builder = new RelatedArticle$Builder(RelatedArticle$Builder.class);
                builder.mTitle = item.mTitle;
                builder = RelatedArticle$Builder.class.cast(builder);
                builder.mUrl = item.mPageUrl;
                builder = (RelatedArticle$Builder) builder.mBuilderClass.cast(builder);
                builder.mThumbnailUrl = item.mThumbnailUrl;
                builder = (RelatedArticle$Builder) builder.mBuilderClass.cast(builder);
                builder.mPublishedTime = parsePublishTime(item.mPublishTime);
                builder = (RelatedArticle$Builder) builder.mBuilderClass.cast(builder);
                builder.mDomain = item.mFlavorText;
                builder = (RelatedArticle$Builder) builder.mBuilderClass.cast(builder);
                builder.mSimilarDomain = item.mSimilarDomain;
                recommendation = new RelatedArticle(builder);
                break;
            }
            case 2: {
                Recommendation$Builder builder = new Recommendation$Builder();
                builder.mTitle = item.mTitle;
                builder = Recommendation$Builder.class.cast(builder);
                builder.mUrl = item.mPageUrl;
                builder = (Recommendation$Builder) builder.mBuilderClass.cast(builder);
                builder.mThumbnailUrl = item.mThumbnailUrl;
                builder = (Recommendation$Builder) builder.mBuilderClass.cast(builder);
                builder.mPublishedTime = parsePublishTime(item.mPublishTime);
                builder = (Recommendation$Builder) builder.mBuilderClass.cast(builder);
                // Unlike case 0, the flavor text is stored as the display name, which leaves
                // mDomain unset.
                builder.mDomainDisplayName = item.mFlavorText;
                builder = (Recommendation$Builder) builder.mBuilderClass.cast(builder);
                recommendation = new Recommendation(builder);
                break;
            }
            default: {
                KeywordArticle.Builder builder = new KeywordArticle.Builder(KeywordArticle.Builder.class);
                builder.mTitle = item.mTitle;
                builder = KeywordArticle.Builder.class.cast(builder);
                builder.mUrl = item.mPageUrl;
                builder = (KeywordArticle.Builder) builder.mBuilderClass.cast(builder);
                builder.mThumbnailUrl = item.mThumbnailUrl;
                builder = (KeywordArticle.Builder) builder.mBuilderClass.cast(builder);
                // This branch sets keywords but no publish time.
                builder.mKeyword = item.mKeywords;
                builder.mDomain = item.mFlavorText;
                builder = (KeywordArticle.Builder) builder.mBuilderClass.cast(builder);
                recommendation = new KeywordArticle(builder);
                break;
            }
        }
        return recommendation;
    }

    /** Parses the publish time with the first format, falling back to the second one. */
    private static Date parsePublishTime(String publishTime) {
        RecommendationsProviderFactory$DateParser dateParser = RecommendationsProviderFactory.R13S_DATE_PARSER;
        DateFormat firstFormat = dateParser.mFirstFormat;
        Date date = null;
        // A null publish time skips both formats and yields null.
        if (publishTime != null) {
            try {
                // DateFormat.parse throws ParseException when the start of the text does not
                // match, and that is caught as "no date" so the second format gets its turn.
                date = firstFormat.parse(publishTime);
            } catch (ParseException e) {
                date = null;
            }
        }
        if (date == null) {
            DateFormat secondFormat = dateParser.mSecondFormat;
            if (publishTime != null) {
                try {
                    date = secondFormat.parse(publishTime);
                } catch (ParseException e) {
                    date = null;
                }
            }
        }
        // Null when both formats fail, so callers must accept a missing publish time.
        return date;
    }

    @Override
    public final int getSize() {
        // Counts items from all pages received since the last fetchContent.
        return mItems.size();
    }

    @Override
    public final String getTitle(Context context) {
        return mTitleHandler.getTitle(context);
    }

    @Override
    public final void onNoRequestDone() {
        mObserver.onNoFetchDone();
    }

    @Override
    public final void onResponseReceived(R13sRequestFactory$Parser result) {
        // A null result is dropped without notifying the observer.
        if (result == null) return;
        List list = (List) result.mItemListKey;
        // The title handler gets the response before the observer is told, so it already holds it
        // when onContentAdded runs.
        mTitleHandler.setResponse(result);
        if (!list.isEmpty()) mItems.addAll(list);
        // The count is reported even when zero. For example, 10 stored items plus a 5-item page
        // gives a size of 15 and onContentAdded(5).
        mObserver.onContentAdded(list.size());
    }
}
