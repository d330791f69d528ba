package com.amazon.slate.browser.startpage.recommendations;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateApplicationDataLogger;
import com.amazon.slate.browser.startpage.ImageRequest;
import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.news.NewsTabFactory$$ExternalSyntheticLambda3;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$HolderBuilder;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$ItemHolder;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

/**
 * Holder for carousel card that represents a recommendation.
 */
public class CarouselRecommendationHolder extends CarouselAdapter$ItemHolder {
    /**
     * Abstract {@link CarouselAdapter$HolderBuilder} for carousel recommendations.
     */
    public abstract static class BaseBuilder implements CarouselAdapter$HolderBuilder {
        public final Class mBuilderClass;

        /** The layout ID of the card for which this builder will build holders. */
        public int mCardLayoutId;

        /** The ID (within the layout) of the text view that will display the first flavor text. */
        public int mFirstFlavorTextViewId;

        /** The ID (within the layout) of the text view that will display the second flavor text.*/
        public int mSecondFlavorTextViewId;

        /** The handler that will provide the first flavor text for cards created by this builder. */
        public FlavorTextHandler mFirstFlavorTextHandler;

        /** The handler that will provide the second flavor text for cards created by this builder. */
        public FlavorTextHandler mSecondFlavorTextHandler;

        /** The requester that will handle image requesting duties for cards created by this builder. */
        public ImageRequester mImageRequester;

        /** The metric reporter that will report metrics for cards created by this builder. */
        public MetricReporter mMetricReporter;

        /**
         * The onClickHandler that will be executed on the click for any cards created by this
         * builder.
         */
        public NewsTabFactory$$ExternalSyntheticLambda3 mOnClickHandler;

        /** The placeholder thumbnail with which cards will be initialized. */
        public Bitmap mPlaceholderThumbnail;

        /** The start page that will be notified of clicks on cards. */
        public SlateNativeStartPage mStartPage;

        public BaseBuilder(Class builderClass) {
            mBuilderClass = builderClass;
        }

        @Override
        public CarouselAdapter$ItemHolder build(ViewGroup parent) {
            // The parent supplies layout parameters, but attachToRoot is false because the adapter
            // attaches the view itself.
            return new CarouselRecommendationHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(mCardLayoutId, parent, false),
                    this);
        }

        /**
         * Final no-op, so subclasses cannot hook into display.
         */
        @Override
        public final void onDisplay() {}
    }

    /**
     * Builder for the CarouselRecommendationHolder class.
     */
    public static final class Builder extends BaseBuilder {
        public Builder() {
            super(Builder.class);
        }
    }

    public final FlavorTextHandler mFirstFlavorTextHandler;
    public final FlavorTextHandler mSecondFlavorTextHandler;
    public final ImageRequester mImageRequester;
    public final MetricReporter mMetricReporter;
    public final NewsTabFactory$$ExternalSyntheticLambda3 mOnClickHandler;
    public final SlateNativeStartPage mStartPage;
    public final TextView mTitleTextView;
    public final TextView mFirstFlavorTextView;
    public final TextView mSecondFlavorTextView; // only used if needed
    public final ImageView mThumbnailImageView;
    public final Bitmap mPlaceholderThumbnail;
    public ImageRequest mRequest;

    /**
     * Initializes a new {@link CarouselRecommendationHolder} using the supplied {@code itemView}
     * and {@code builder}.
     */
    public CarouselRecommendationHolder(View itemView, BaseBuilder builder) {
        super(itemView);
        mFirstFlavorTextHandler = builder.mFirstFlavorTextHandler;
        mSecondFlavorTextHandler = builder.mSecondFlavorTextHandler;
        mImageRequester = builder.mImageRequester;
        mMetricReporter = builder.mMetricReporter;
        mOnClickHandler = builder.mOnClickHandler;
        mPlaceholderThumbnail = builder.mPlaceholderThumbnail;
        mStartPage = builder.mStartPage;

        mFirstFlavorTextView = (TextView) itemView.findViewById(builder.mFirstFlavorTextViewId);
        // The second text view is looked up only when a second handler is set. Otherwise it stays
        // null, bind() skips it, and the layout need not contain that view.
        mSecondFlavorTextView =
                (builder.mSecondFlavorTextHandler == null)
                        ? null
                        : ((TextView)
                                itemView.findViewById(builder.mSecondFlavorTextViewId));
        mTitleTextView = itemView.findViewById(R.id.recommendation_title);
        mThumbnailImageView = itemView.findViewById(R.id.recommendation_thumbnail);
    }

    @Override
    public final void bind(Object item) {
        Recommendation recommendation = (Recommendation) item;

        String title = recommendation.mTitle;
        String imageUrl = recommendation.mThumbnailUrl;

        mTitleTextView.setText(title);
        String firstFlavorText = mFirstFlavorTextHandler.getFlavorText(recommendation);
        mFirstFlavorTextView.setText(firstFlavorText);

        // Runs after the first text is set and before the second, so subclasses see the exact
        // string shown, including empty or null.
        onFirstFlavorTextSet(firstFlavorText);
        if (mSecondFlavorTextView != null) {
            mSecondFlavorTextView.setText(mSecondFlavorTextHandler.getFlavorText(recommendation));
        }

        // Resetting to the placeholder first keeps a recycled card from showing the previous
        // item's image while the new one loads. With a null or empty URL no request is made and
        // the placeholder stays.
        mThumbnailImageView.setImageBitmap(mPlaceholderThumbnail);
        mThumbnailImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (!TextUtils.isEmpty(imageUrl)) {
            // The request is kept so cleanUp() can cancel it if the card is recycled before the
            // image arrives.
            mRequest = mImageRequester.requestImage(imageUrl, mThumbnailImageView);
        }

        // The following click handlers deal only with the recommendation that was
        // bound when this bind() method was invoked.

        itemView.setOnClickListener(
                (view) -> {
                    mMetricReporter.emitMetric(1, "Click");
                    // The position is read when the click happens, not when the card was bound, so
                    // it reflects any later reordering.
                    mMetricReporter.emitMetric(getBindingAdapterPosition(), "ClickAtIndex");

                    // The extra click metric goes to the reporter captured by the click handler,
                    // not to mMetricReporter. Without a handler only the two generic metrics are
                    // sent.
                    if (mOnClickHandler != null) {
                        MetricReporter reporter = (StartPageMetricReporter) mOnClickHandler.mTarget;
                        if (!(recommendation instanceof RelatedArticle)) {
                            DCheck.logException();
                        }
                        if (!TextUtils.isEmpty(((RelatedArticle) recommendation).mSimilarDomain)) {
                            reporter.emitMetric(1, "ClickSimilarDomain");
                        }
                        SlateApplicationDataLogger.recordEMAsForMetric("RelatedArticlesClick");
                    }

                    // Navigation happens after every metric above has been emitted.
                    mStartPage.loadUrl(recommendation.mUrl);
                });
        itemView.setOnLongClickListener(
                (v) -> {
                    mMetricReporter.emitMetric(1, "LongClick");
                    mStartPage.showLongPressMenu(
                            v, recommendation.mUrl, recommendation.mTitle);
                    // Returning true consumes the long press, so no ordinary click follows.
                    return true;
                });
    }

    /**
     * Handler called when the text in the first flavor text view is updated; can be overridden
     * by subclasses to handle any custom behaviors on a per-text basis.
     *
     * @param firstFlavorText The text that was just set in the flavor text view.
     */
    public void onFirstFlavorTextSet(String firstFlavorText) {}

    @Override
    public final void cleanUp() {
        // Listeners are removed so a detached card cannot open the recommendation it was last
        // bound to.
        itemView.setOnClickListener(null);
        itemView.setOnLongClickListener(null);
        if (mRequest != null) {
            // The request is cancelled and dropped so a late image cannot land in a view that now
            // shows another item.
            mRequest.cancel(itemView.getContext());
            mRequest = null;
        }
        mThumbnailImageView.setImageBitmap(null);
    }

    /**
     * Called on every bind. The result goes straight into a TextView, so null shows as empty text.
     */
    public static interface FlavorTextHandler {
        /** Provides the text to display in the flavor text view for the given recommendation. */
        public String getFlavorText(Recommendation recommendation);
    }
}
