/*
 * Builds the deals CarouselPresenter for a treatment string and supplies the expiration text on
 * deals cards. createForTreatment picks one of four presenters from two inputs: whether the
 * treatment is "On", and whether the "AmazonTabBedazzled" experiment is "On". The bedazzled choice
 * sets the layout, the colors, the title and an experiment-decorated reporter. Under "On", the
 * carousel is built here from the TodaysDeals product service. Under any other value it uses
 * CarouselFactory.createOldUxDealsAdapter. ShoppingCallbacks.map yields "On" for T1 and "Off"
 * otherwise, and "On" is the value this method checks.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.startpage.ExperimentMetricDecoration;
import com.amazon.slate.browser.startpage.ExperimentPresenterProxy$Factory;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.StartPageMetricReporter$DateComponent;
import com.amazon.slate.browser.startpage.recommendations.CarouselRecommendationHolder;
import com.amazon.slate.browser.startpage.recommendations.Recommendation;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$Builder;
import com.amazon.slate.browser.startpage.recycler.CarouselPresenter;
import com.amazon.slate.contentservices.ShoppingWeblabHandler;
import com.amazon.slate.contentservices.ShoppingRequestHandler;
import com.amazon.slate.metrics.MetricDecorator;

import gen.base_module.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Produces the amazon deals CarouselPresenter for a given treatment on demand, and supplies the
 *  expiration flavor text shown on deals cards.
 */
public final class DealsCarouselCallbacks implements ExperimentPresenterProxy$Factory,
        CarouselRecommendationHolder.FlavorTextHandler {
    /**
     * Source of the start page, the request handlers and the old-UX deals adapter.
     */
    public final CarouselFactory factory;

    public DealsCarouselCallbacks(CarouselFactory factory) {
        super();
        this.factory = factory;
    }

    @Override
    public CarouselPresenter createForTreatment(String treatment) {
        final CarouselFactory factory = this.factory;
        final SlateNativeStartPage startPage = factory.mStartPage;
        final ShoppingWeblabHandler requestFactory = factory.mRequestFactory;

        // Any value other than "On", including null, goes to the old-UX branch.
        if ("On".equals(treatment)) {
            final StartPageMetricReporter metricReporter =
                new StartPageMetricReporter("AmazonDeals");
            // This name component ignores the date and always yields "AmazonDeals_v2".
            metricReporter.mMetricNameBuilders.add(
              new StartPageMetricReporter$DateComponent() {
              public final String apply(Date date) { return "AmazonDeals_v2"; }});

            if (Experiments.isTreatment("AmazonTabBedazzled", "On")) {
                // Decorates the reporter with the "AmazonTabBedazzled" experiment. In this branch
                // only the presenter gets the decorated reporter, and the holder builder gets the
                // plain one.
                MetricDecorator decoratedReporter = new MetricDecorator(
                    metricReporter,
                    new MetricDecorator.Decoration[] {
                        new ExperimentMetricDecoration("AmazonTabBedazzled")});
                CarouselAdapter adapter =
                        new CarouselAdapter(new CarouselAdapter$Builder(
                            new ProductRecommendationsProvider(
                                        requestFactory.createFor(ShoppingRequestHandler.Service
                                            .TodaysDeals),
                                        R.string.bedazzled_deals_carousel_title),
                            new TodaysDealsCarouselRecommendationHolder$Builder(
                                    startPage,
                                    metricReporter)));
                return new CarouselPresenter(
                        adapter,
                        CarouselFactory.BEDAZZLED_DEALS_LAYOUT,
                        null,
                        CarouselFactory.BEDAZZLED_DEALS_HEADER_RECTANGLE_COLOR,
                        CarouselFactory.BEDAZZLED_DEALS_TITLE_TEXT_COLOR,
                        decoratedReporter);
            } else {
                CarouselAdapter adapter =
                        new CarouselAdapter(new CarouselAdapter$Builder(
                            new ProductRecommendationsProvider(
                                        requestFactory.createFor(ShoppingRequestHandler.Service
                                            .TodaysDeals),
                                        R.string.deals_carousel_title),
                            new TodaysDealsCarouselRecommendationHolder$Builder(
                                    startPage,
                                    metricReporter)));
                return new CarouselPresenter(
                        adapter,
                        CarouselFactory.DEFAULT_LAYOUT,
                        null,
                        CarouselFactory.DEFAULT_HEADER_RECTANGLE_COLOR,
                        CarouselFactory.DEFAULT_TITLE_TEXT_COLOR,
                        metricReporter);
            }

        } else {
            final StartPageMetricReporter metricReporter =
                new StartPageMetricReporter("AmazonDeals");
            // In the old-UX branch the extra "AmazonDeals_P13n" component is added only when the
            // P13n deals API is on, matching the API createOldUxDealsAdapter selects under the
            // same check.
            if (Experiments.isTreatment("P13nDealsApi", "On")) {
                metricReporter.mMetricNameBuilders.add(
                    new StartPageMetricReporter$DateComponent() {
                    public final String apply(Date date) { return "AmazonDeals_P13n"; }});
            }

            if (Experiments.isTreatment("AmazonTabBedazzled", "On")) {
                MetricDecorator decoratedReporter =
                    new MetricDecorator(
                            metricReporter,
                            new MetricDecorator.Decoration[] {
                                new ExperimentMetricDecoration("AmazonTabBedazzled")});
                // Here the decorated reporter goes both to the adapter's holder builder and to the
                // presenter.
                CarouselAdapter adapter = factory.createOldUxDealsAdapter(
                        decoratedReporter,
                        R.string.bedazzled_deals_carousel_title);
                return new CarouselPresenter(
                        adapter,
                        CarouselFactory.BEDAZZLED_DEALS_LAYOUT,
                        null,
                        CarouselFactory.BEDAZZLED_DEALS_HEADER_RECTANGLE_COLOR,
                        CarouselFactory.BEDAZZLED_DEALS_TITLE_TEXT_COLOR,
                        decoratedReporter);
            } else {
                CarouselAdapter adapter = factory.createOldUxDealsAdapter(
                        metricReporter,
                        R.string.deals_carousel_title);
                return new CarouselPresenter(
                        adapter,
                        CarouselFactory.DEFAULT_LAYOUT,
                        null,
                        CarouselFactory.DEFAULT_HEADER_RECTANGLE_COLOR,
                        CarouselFactory.DEFAULT_TITLE_TEXT_COLOR,
                        metricReporter);
            }
        }
    }

    @Override
    public String getFlavorText(Recommendation recommendation) {
        CarouselFactory factory = this.factory;
        final Date publishedTime = recommendation.mPublishedTime;
        if (publishedTime != null) {
            // The difference is taken as published minus now, so any past time also passes. For
            // example, 2 hours ahead gives 7,200,000 ms, which is below 86,400,000 and shows text,
            // while 3 days ahead gives 259,200,000 and returns "".
            if ((publishedTime.getTime() - System.currentTimeMillis())
                    < TimeUnit.DAYS.toMillis(1)) {
                CharSequence relativeTime =
                    DateUtils.getRelativeTimeSpanString(publishedTime.getTime());
                if (!TextUtils.isEmpty(relativeTime)) {
                    Context context = factory.mStartPage.mView.getContext();
                    CharSequence expStr = context.getString(
                            R.string.deals_expiration_prefix);
                    // The prefix string and the relative span are filled in as the two format
                    // arguments of the time text.
                    return context.getString(
                            R.string.home_delivery_time_text, expStr, relativeTime);
                }
            }
        }
        return "";
    }

}
