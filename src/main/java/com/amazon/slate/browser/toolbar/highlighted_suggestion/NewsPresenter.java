/*
 * Supplies a highlighted news row for the omnibox dropdown from the activity's NewsProvider.
 * setQuery() clears the held item, then either matches the query against the provider's cached
 * news or, once the cache is older than the reuse window, starts a new recommendations request
 * with a callback stored in the provider. When a result arrives, the callback fills title, preview
 * and thumbnail on the UI thread and tells the listener whether news was found. shouldShow() is
 * true only while an item is held and the experiment is enabled.
 */
package com.amazon.slate.browser.toolbar.highlighted_suggestion;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.experiments.Experiments;
import com.amazon.slate.R;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.contentservices.HighlightedSuggestionRequestHandler;
import com.amazon.slate.widget.ImageProvider;

import org.chromium.base.Callback;
import org.chromium.base.ThreadUtils;
import org.chromium.base.metrics.RecordHistogram;

/**
 * Controls how news will be fetched and shown, when they come in with the query.
 */
public final class NewsPresenter
        implements HighlightedSuggestionController.Presenter, ImageProvider.GetImageCallback {
    HighlightedSuggestionRequestHandler.Item mItem;

    Listener mListener;
    View mView;
    int mImageSize;
    final ImageProvider mImageProvider;
    private NewsProvider mDataProvider;

    public NewsPresenter(final Context context, final Listener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.highlighted_news, null);
        mImageSize = (int) context.getResources().getDimension(R.dimen.highlight_news_image_size);
        mImageProvider = new ImageProvider();
        mListener = listener;

        SlateActivity activity =
                (SlateActivity) SlateContextUtilities.unwrapActivityFromContext(context);
        // When the context does not unwrap to a SlateActivity there is no provider; setQuery()
        // then only clears mItem, so shouldShow() stays false.
        mDataProvider = (activity == null) ? null : activity.mNewsProvider;
    }

    @Override
    public final View getView() {
        return mView;
    }

    @Override
    public final String getUrl() {
        if (mItem == null) {
            return null;
        }

        return mItem.mUrl;
    }

    @Override
    public final void setQuery(final String query) {
        if (!Experiments.isTreatment("HighlightedNews", "Enabled") || TextUtils.isEmpty(query)) {
            return;
        }

        // Cleared before the lookup so an item matched for an earlier query is not shown for this
        // one.
        mItem = null;

        if (mDataProvider == null) {
            return;
        }

        Callback<HighlightedSuggestionRequestHandler.Item> callback =
                new Callback<HighlightedSuggestionRequestHandler.Item>() {
            @Override
            public final void onResult(final HighlightedSuggestionRequestHandler.Item item) {
                mItem = item;
                // runOnUiThreadBlocking runs the view updates on the UI thread and waits for them,
                // so onResult may be called from another thread.
                ThreadUtils.runOnUiThreadBlocking(new Runnable() {
                    @Override
                    public final void run() {
                        if (mItem != null) {
                            ThreadUtils.assertOnUiThread();

                            TextView title = (TextView) mView.findViewById(R.id.title);
                            title.setText(mItem.mTitle);

                            TextView content = (TextView) mView.findViewById(R.id.content);
                            content.setText(mItem.mPreview);

                            // The thumbnail is requested as an mImageSize square and arrives later
                            // through onGetImage().
                            mImageProvider.getScaledImage(
                                    mItem.mThumbnail, NewsPresenter.this, mImageSize, mImageSize);
                        }

                        // The listener is called with false when nothing matched; the controller's
                        // listener ignores that case and only refreshes on true.
                        mListener.onSuggestionReceived(mItem != null);
                    }
                });
            }
        };

        // Cached news are reused for 3 hours; after that a new request is started.
        if (System.currentTimeMillis() - mDataProvider.mLastResponseTime >= 10800000L) {
            // mLastResponseTime starts at 0, so the first query always takes this path. The query
            // and callback are stored in the provider, which answers them from onParseDone() when
            // the response is parsed.
            mDataProvider.mHandler.initialize();
            mDataProvider.mQuery = query;
            mDataProvider.mCallback = callback;
            HighlightedSuggestionRequestHandler handler = mDataProvider.mHandler;
            // A new request starts only when none is running and the handler has a bridge;
            // otherwise only the stored query and callback are replaced, so a response already on
            // its way answers the newest query.
            if (!handler.mRequestInProgress && handler.mBridge != null) {
                handler.mRequestInProgress = true;
                handler.mBridge.getRecommendations();
            }
            return;
        }

        // Inside the reuse window the match comes from cached items, so the callback runs before
        // setQuery() returns.
        callback.onResult(mDataProvider.getSuggestionForQuery(query));
    }

    @Override
    public final boolean shouldShow(String query) {
        return Experiments.isTreatment("HighlightedNews", "Enabled")
                && mItem != null;
    }

    @Override
    public final void onShow() {
        RecordHistogram.recordCount100Histogram("SlateToolbar.NewsSuggestionShown", 1);
    }

    @Override
    public final void onDestroy() {
        if (mDataProvider == null) {
            return;
        }

        // Drops the provider's callback and destroys its bridge, so a response arriving afterwards
        // no longer reaches this presenter.
        mDataProvider.stopSuggestion();
    }

    @Override
    public final String getMetricNameForClick() {
        return "SlateToolbar.NewsSuggestionClick";
    }

    @Override
    public final void onGetImage(Bitmap image) {
        // A null image leaves whatever thumbnail the view already shows.
        if (image != null) {
            ImageView thumbnail = (ImageView) mView.findViewById(R.id.thumbnail);
            thumbnail.setImageBitmap(image);
        }
    }

    public interface Listener {
        void onSuggestionReceived(boolean receivedNews);
    }
}
