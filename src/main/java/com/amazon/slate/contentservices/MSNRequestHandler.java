/*
 * Requests personalized trending news from a recommendation service and hands the parsed items to
 * registered observers. A call to sendNewRequest, or sendNewPaginatedRequest, which first sets
 * paging fields, marks a request in flight, picks a CategoryProvider according to an experiment
 * and runs MSNRequestAsyncTask on mTaskRunner. The task fetches categories in the background, then
 * fills the shared mPayload with per-category scores, locale, experiment treatments and possibly a
 * requested-category list, and sends it through mBridge while holding mSyncObject. The bridge
 * calls back onResponseDone, which clears the in-flight flag, parses each card with parseSubcard
 * and gives every observer a Response. Nothing in this class removes keys from mPayload, so values
 * written for one request stay for the next unless overwritten.
 */
package com.amazon.slate.contentservices;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.slate.SlateApplicationDataLogger;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.news.TrendingNewsCategoriesDatabaseHelper;
import com.amazon.slate.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.chromium.base.ContextUtils;
import org.chromium.base.task.AsyncTask;
import org.chromium.base.task.SequencedTaskRunner;
import org.chromium.base.task.TaskRunner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MSNRequestHandler implements BridgeObserver {
    /**
     * Fourteen category keys that are appended after the provider's categories when the category
     * improvement experiment is on in en-US, so the service is always asked for these too. The
     * first ten match CATEGORY_LIST; the last four contain spaces or digits as written.
     */
    public static final String[] DEFAULT_REQUESTED_CATEGORIES = {"autos",
            "entertainment",
            "foodanddrink",
            "health",
            "lifestyle",
            "money",
            "news",
            "sports",
            "travel",
            "video",
            "top stories",
            "good news",
            "election 2020",
            "covid-19"};

    /**
     * Ten base category keys, in the same order as the first ten entries of
     * DEFAULT_REQUESTED_CATEGORIES.
     */
    public static final String[] CATEGORY_LIST = {
        "autos",
        "entertainment",
        "foodanddrink",
        "health",
        "lifestyle",
        "money",
        "news",
        "sports",
        "travel",
        "video"
    };

    /**
     * Raw category key to user-facing label, filled once in the static block below. parseSubcard
     * swaps a card's displayedCategory for its label only when the key is present. For example
     * "usnews" becomes "US", while "news" has no entry and passes through unchanged.
     */
    public static final CategoryDisplayNameMap EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING;
    /**
     * Some of these keys have no label in EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING, such as "news"
     * and "covid-19", so a card reporting them keeps the raw key as its displayed category.
     */
    public static final String[] EXPANDED_CATEGORY_LIST = {
        "mind-and-body",
        "entertainment-music",
        "golf",
        "movies",
        "gaming",
        "money",
        "finance-top-stocks",
        "fitness",
        "celebrities",
        "weather",
        "video",
        "covid-19",
        "finance-taxes",
        "politics",
        "goodnews",
        "sports",
        "finance-career-education",
        "celebritiesandroyals",
        "lifestyle-horoscope",
        "news-opinion",
        "style",
        "lifestyle-parenting",
        "topstories",
        "entertainment",
        "tv",
        "personal-finance",
        "travel",
        "tennis",
        "news-science-and-technology",
        "crime",
        "finance-real-estate",
        "election2020",
        "health",
        "lifestyle-pets",
        "foodanddrink",
        "worldnews",
        "foodnews",
        "lifestyle-beauty-and-style",
        "football-nfl",
        "nutrition",
        "autos-motorcycles",
        "good news",
        "football-ncaa",
        "usnews",
        "healthnews",
        "beverages",
        "finance-retirement",
        "royals",
        "healthandfitness",
        "autos",
        "basketball-ncaa",
        "travel-news",
        "lifestyle-weddings",
        "news",
        "businessnews",
        "basketball-nba",
        "finance-saving-investing",
        "lifestyle",
        "top stories",
        "shopping",
        "racing",
        "medical",
        "restaurants-and-news",
        "movie-news",
        "icehockey-nhl",
        "weightloss",
        "autos-classics",
        "covid19news",
        "finance-companies",
        "wellness",
        "lifestyle-relationships",
        "baseball-mlb",
        "election 2020",
        "autos-ownership",
        "food-recipes",
        "lifestyle-beauty",
        "autos-enthusiasts",
    };

    static {
        // Runs once when the class is initialized. HashMap.put replaces the value for a key that
        // is already present, so for a repeated key the last put wins.
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING = new CategoryDisplayNameMap();
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("topstories", "Top Stories");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("usnews", "US");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("worldnews", "World");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("politics", "Politics");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("election2020", "Election 2020");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("crime", "Crime");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("news-opinion", "Opinion");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("goodnews", "Good News");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("weather", "Weather");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("news-science-and-technology", "Science");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("entertainment", "Entertainment");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("celebrities", "Celebrities");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("movies", "Movies");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("entertainment-music", "Music");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("tv", "TV");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("gaming", "Gaming");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("celebritiesandroyals",
                "Celebrities and Royals News");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("sports", "Sports");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("football-nfl", "NFL");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("football-ncaa", "NCAA Football");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("basketball-nba", "NBA");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("basketball-ncaa", "NCAA Basketball");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("baseball-mlb", "MLB");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("icehockey-nhl", "NHL");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("golf", "Golf");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("racing", "Racing");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("tennis", "Tennis");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("money", "Money");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("businessnews", "Business News");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("finance-top-stocks", "Stocks");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("finance-companies", "Markets");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("personal-finance", "Personal Finance");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("finance-saving-investing", "Investing");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("finance-retirement", "Retirement");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("finance-real-estate", "Real Estate");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("finance-taxes", "Taxes");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("lifestyle", "Lifestyle");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("royals", "Royals");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("lifestyle-horoscope", "Horoscopes");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("lifestyle-parenting", "Parenting");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("lifestyle-pets", "Pets");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("lifestyle-relationships", "Relationships");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("lifestyle-weddings", "Weddings");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("travel", "Travel");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("travel-news", "Travel News");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("shopping", "Holiday Shopping");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("lifestyle-beauty", "Beauty");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("style", "Style");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("healthandfitness", "Health and Fitness");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("healthnews", "Health News");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("medical", "Medical News");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("fitness", "Fitness");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("nutrition", "Nutrition");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("weightloss", "Weight Loss");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("covid19news", "Coronavirus");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("foodanddrink", "Food and Drink");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("foodnews", "Food News");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("beverages", "Drinks");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("food-recipes", "Cooking");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("restaurants-and-news", "Restaurants");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("autos", "Autos");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("autos-ownership", "Buying a Car");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("autos-classics", "Classics");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("autos-enthusiasts", "Auto Enthusiasts");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("autos-motorcycles", "Motorcycles");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("finance-career-education", "Career Advice");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("wellness", "Wellness");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("mind-and-body", "Mindfulness");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("video", "Top Video");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("movie-news", "Movie Trailers");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("shopping", "Holiday Shopping");
        EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.put("lifestyle-beauty-and-style",
                "Style and Beauty Shopping");
    }

    /**
     * Lock held in onPostExecute while mBridge is read and the payload is sent, so the null check
     * and the send happen together.
     */
    public final Object mSyncObject = new Object();
    /**
     * Raw list. onResponseDone casts every element to ResponseObserver, so adding any other type
     * makes that cast throw when a response arrives.
     */
    public final ArrayList mObservers = new ArrayList();

    /**
     * Created in the constructor. sendNewPaginatedRequest, sendNewRequest and onPostExecute each
     * skip their work when it is null.
     */
    public R13sRequestBridge mBridge;
    public final MetricReporter mMetricReporter;
    public final TaskRunner mTaskRunner;
    /**
     * Set by sendNewRequest and cleared in this class only by onResponseDone, so while one request
     * is pending every new request call returns without doing anything.
     */
    public boolean mRequestInProgress;

    /**
     * Request body shared by all requests. setJSONParameter writes into it, and onPostExecute
     * serializes the whole object at send time.
     */
    public final JSONObject mPayload = new JSONObject();

    /**
     * The bridge is fixed to POST with this handler as its observer, so every reply from it comes
     * back through onResponseDone.
     */
    public MSNRequestHandler(MetricReporter reporter, SequencedTaskRunner taskRunner) {
        mBridge = new R13sRequestBridge(this, "MSNRequestHandler", "POST",
                "https://recommendations.service.example/recommendationCards",
                "com.amazon.cloud9.r13s.model.Cloud9R13sService.GetRecommendationCards");
        mMetricReporter = reporter;
        mTaskRunner = taskRunner;
    }

    /**
     * Turns one recommendation card into an MSNTrendingItem. It reads only the first headline and
     * that headline's image. Every getJSONArray, getJSONObject and getString throws JSONException
     * when its key is missing, and onResponseDone catches that to drop the card. The focal region
     * object must exist, but each coordinate inside it falls back to -1. For example
     * {"x1":10,"y2":80} yields [10, -1, -1, 80].
     */
    public static MSNTrendingItem parseSubcard(JSONObject subcard) throws JSONException {
        int[] focalRegion = new int[4];
        JSONObject headline = subcard.getJSONArray("headlines").getJSONObject(0);
        JSONObject image = headline.getJSONObject("image");
        JSONObject remoteFocalRegion = image.getJSONObject("focalRegion");
        focalRegion[0] = remoteFocalRegion.optInt("x1", -1);
        focalRegion[1] = remoteFocalRegion.optInt("x2", -1);
        focalRegion[2] = remoteFocalRegion.optInt("y1", -1);
        focalRegion[3] = remoteFocalRegion.optInt("y2", -1);

        // The raw value is kept when it has no mapping, so the label is never null as long as the
        // key exists.
        String displayedCategory = subcard.getString("displayedCategory");
        if (EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.containsKey(displayedCategory)) {
            displayedCategory = EXPANDED_CATEGORY_LIST_DISPLAY_MAPPING.get(displayedCategory);
        }

        // Subcards without a type are rejected.
        subcard.getString("type");

        // The focal region comes before category and displayedCategory in this argument order;
        // swapping those two strings would compile silently.
        return new MSNTrendingItem(
                headline.getString("title"),
                subcard.getString("url"),
                subcard.getString("providerName"),
                subcard.getString("providerLogoUrl"),
                image.getString("url"),
                focalRegion,
                subcard.getString("category"),
                displayedCategory);
    }

    /**
     * Takes the value first and the name second, the reverse of JSONObject.put. Putting an
     * existing name replaces the earlier value. When put throws, for example on a non-finite
     * number, the payload is left unchanged and the caller is not told.
     */
    public void setJSONParameter(Object param, String paramName) {
        try {
            mPayload.put(paramName, param);
        } catch (JSONException ignore) {
            return;
        }
    }

    /**
     * Returns early on the same conditions as sendNewRequest, so mPayload is not changed while a
     * request is being built or sent. previousFeedSize is sent as a string offset, for example 40
     * becomes "40" with a page size of "20". These three keys stay in mPayload for any later
     * sendNewRequest call.
     */
    public void sendNewPaginatedRequest(int previousFeedSize) {
        if (mRequestInProgress || mBridge == null) return;
        setJSONParameter("", "category");
        setJSONParameter("" + previousFeedSize, "start");
        setJSONParameter("20", "limit");
        sendNewRequest();
    }

    public void sendNewRequest() {
        if (mRequestInProgress || mBridge == null) return;
        mRequestInProgress = true; // Do not resend until previous request is finished.

        // Choose the category provider.
        CategoryProvider provider = null;
        // Outside the "On" treatment the default provider is used, and no categories database is
        // opened.
        if (!Experiments.isTreatment("MSNTrendingCategoryImprovementExperiment", "On")) {
            provider = new MSNCategoryProvider$DefaultCategoryProvider();
        } else {
            TrendingNewsCategoriesDatabaseHelper db =
                    new TrendingNewsCategoriesDatabaseHelper(
                            ContextUtils.getApplicationContext());
            provider = new MSNCategoryProvider(db);
        }

        // getCategories runs off the calling sequence in doInBackground, and the payload is built
        // and sent afterwards in onPostExecute.
        new MSNRequestAsyncTask(this, provider).executeOnTaskRunner(mTaskRunner);
    }

    // Called when the response comes back
    @Override
    public void onResponseDone(String response) {
        // Cleared before observers run, so an observer can start the next request from inside its
        // callback.
        mRequestInProgress = false;
        ArrayList result = null;
        JSONObject object = null;

        try {
            object = new JSONObject(response);
        } catch (JSONException ex) {
            // The response is bad; observers receive an empty result.
        }
        // A body that is not a JSON object reports one BadResponse metric and leaves result null.
        if (object == null) {
            mMetricReporter.emitMetric(1, "BadResponse.MSNRequestHandler");
        } else {
            result = new ArrayList();
            try {
                // A missing or non-array "recommendationCards" also reports BadResponse and
                // discards any partial list. A single bad card is dropped silently instead. For
                // example, five cards with one lacking "url" give four items.
                JSONArray items = object.getJSONArray("recommendationCards");
                for (int i = 0; i < items.length(); i++) {
                    try {
                        result.add(parseSubcard(items.getJSONObject(i)));
                    } catch (JSONException e) {
                    }
                }
            } catch (JSONException ex2) {
                mMetricReporter.emitMetric(1, "BadResponse.MSNRequestHandler");
                result = null;
            }
        }

        // The observer count is read once before the loop. Each observer gets its own Response
        // object, but all of them wrap the same list, and a null result becomes an empty list.
        ArrayList observers = mObservers;
        if (observers == null) return;
        int size = observers.size();
        for (int i = 0; i < size; i++) {
            ((ResponseObserver) observers.get(i)).onResponseReceived(new Response(result));
        }
    }

    /**
     * Builds the request payload from the categories and sends it through the bridge.
     */
    public static final class MSNRequestAsyncTask extends AsyncTask<String[]> {
        /**
         * Handler whose payload and bridge are filled and used in onPostExecute.
         */
        private final MSNRequestHandler mRequestHandler;
        /**
         * Source of the category keys. It is destroyed after use, so one task uses one provider
         * once.
         */
        private final CategoryProvider mProvider;

        public MSNRequestAsyncTask(MSNRequestHandler handler, CategoryProvider provider) {
            super();
            mRequestHandler = handler;
            mProvider = provider;
        }

        /**
         * The finally block destroys the provider even when getCategories throws.
         */
        @Override
        protected String[] doInBackground() {
            try {
                return mProvider.getCategories();
            } finally {
                mProvider.destroy();
            }
        }

        /**
         * Runs after doInBackground with its category array and builds the rest of the request
         * body. That body includes one score object per category, the locale, the filtered
         * experiments and, for the en-US treatment, the requested categories. It then sends the
         * body.
         */
        @Override
        protected void onPostExecute(String[] result) {
            MSNRequestHandler handler = mRequestHandler;
            String[] categories = result;

            // Category Scores
            JSONObject categoryScores = new JSONObject();
            for (String category : categories) {
                JSONObject categoryScore = new JSONObject();
                try {

                    // Each value is read from the key-value store under an id built by
                    // SlateApplicationDataLogger.formatId from the category. Clicks use the
                    // "_EMA_RUNNING_COUNT_" suffix and default to 0. The score uses ".EMA_", and
                    // the (int) cast drops its fraction, so 2.7 is sent as 2.
                    categoryScore.put("clicks",
                            KeyValueStoreManager$LazyHolder.INSTANCE.readInt(
                                    SlateApplicationDataLogger.formatId(
                                            3,
                                            "MSN_CATEGORY_" + category,
                                            "_EMA_RUNNING_COUNT_"),
                                    0));
                    categoryScore.put("score",
                            (int) KeyValueStoreManager$LazyHolder.INSTANCE.readFloat(
                                    SlateApplicationDataLogger.formatId(
                                            3,
                                            "MSN_CATEGORY_" + category,
                                            ".EMA_")));
                    // When a put fails, that category's entry is left out and the loop goes on
                    // with the next one.
                    categoryScores.put(category, categoryScore);
                } catch (JSONException ex) {
                    continue;
                }
            }
            handler.setJSONParameter(categoryScores, "categoryScore");

            // Include locale
            Locale locale = Locale.getDefault();
            // The result is language, a hyphen and country, for example "en-US". A locale with no
            // country gives "en-".
            handler.setJSONParameter(
                    locale.getLanguage() + "-" + locale.getCountry(), "locale");

            // Include active MSN experiments.
            JSONObject experimentObject = new JSONObject();
            for (Map.Entry<String, String> experiment :
                    Experiments.getCurrentTreatments().entrySet()) {
                String name = experiment.getKey();
                String treatment = experiment.getValue();
                // Only treatments whose experiment name starts with one of these two prefixes are
                // sent. Their names and values are copied as they are.
                if (name.startsWith("MSN") || name.startsWith("NewsTab")) {
                    try {
                        experimentObject.put(name, treatment);
                    } catch (JSONException ex) {
                        continue;
                    }
                }
            }

            // Outside en-US, report the category improvement experiment as off.
            if (Experiments.isTreatment("MSNTrendingCategoryImprovementExperiment", "On")
                && !LocaleUtils.isEnUSLocale()) {
                try {
                    experimentObject.put("MSNTrendingCategoryImprovementExperiment", "Off");
                } catch (JSONException ex) {
                    // NoOp
                }
            }
            handler.setJSONParameter(experimentObject, "experiments");

            // If MSNTrendingCategoryImprovement is enabled in en-US, send the categories we want
            // the service to return items for.
            if (Experiments.isTreatment("MSNTrendingCategoryImprovementExperiment", "On")
                    && LocaleUtils.isEnUSLocale()) {
                JSONArray jsonArrayCategories = new JSONArray();
                String[] categoriesToCheck = null;
                // LinkedHashSet keeps first-seen order and drops repeats. For example, provider
                // categories ["sports", "golf"] followed by the fourteen defaults give fifteen
                // entries: sports, golf, then the defaults without a second sports.
                Set<String> backendCategorySet = new LinkedHashSet<String>();
                backendCategorySet.addAll(Arrays.asList(categories));
                backendCategorySet.addAll(Arrays.asList(MSNRequestHandler.DEFAULT_REQUESTED_CATEGORIES));
                categoriesToCheck = backendCategorySet.toArray(new String[backendCategorySet.size()]);

                for (String c : categoriesToCheck) {
                    jsonArrayCategories.put(c);
                }
                handler.setJSONParameter(jsonArrayCategories, "requestedCategories");
                // One of these two metrics is emitted per built request, matching whether
                // requestedCategories was set.
                handler.mMetricReporter.emitMetric(1, "CategoryImprovementStatusOn");
            } else {
                handler.mMetricReporter.emitMetric(1, "CategoryImprovementStatusOff");
            }

            // The whole shared payload is sent, including any keys set by earlier calls such as
            // the paging fields.
            JSONObject payload = handler.mPayload;
            synchronized (handler.mSyncObject) {
                R13sRequestBridge bridge = handler.mBridge;
                // If the bridge was cleared while the task ran, the request is not sent. In that
                // case mRequestInProgress stays true, because no response will call
                // onResponseDone.
                if (bridge == null) return;
                String payloadContents = payload.toString();
                // The content must be set before getRecommendations, which sends the string
                // snapshot taken here.
                bridge.setContent(payloadContents);
                bridge.getRecommendations();
            }
        }

    }

    // This class represents an item returned by the MSN Trending News service.
    public static final class MSNTrendingItem {
        public final String mTitle;
        public final String mPageUrl;
        public final String mNewsProvider;
        public final String mProviderLogoUrl;
        public final String mThumbnailUrl;
        public final String mCategory;
        public final String mDisplayedCategory;
        // [x1 x2 y1 y2]
        public final int[] mThumbnailFocalRegion;

        /**
         * The focal region array is stored as passed, in [x1, x2, y1, y2] order, with -1 for any
         * coordinate the service left out.
         */
        public MSNTrendingItem(String title,
                               String pageUrl,
                               String newsProvider,
                               String providerLogoUrl,
                               String thumbnailUrl,
                               int[] thumbnailFocalRegion,
                               String category,
                               String displayedCategory) {
            mTitle = title;
            mPageUrl = pageUrl;
            mNewsProvider = newsProvider;
            mProviderLogoUrl = providerLogoUrl;
            mThumbnailUrl = thumbnailUrl;
            mThumbnailFocalRegion = thumbnailFocalRegion;
            mCategory = category;
            mDisplayedCategory = displayedCategory;
        }

        /**
         * Two items are equal when their page URLs match, whatever their titles or images. Sets
         * and other equality checks therefore treat stories with the same URL as one item.
         */
        public boolean equals(Object thatObject) {
            if (!(thatObject instanceof MSNTrendingItem)) return false;
            MSNTrendingItem that = (MSNTrendingItem) thatObject;
            return this.mPageUrl.equals(that.mPageUrl);
        }

        /**
         * Based on mPageUrl alone to stay consistent with equals.
         */
        public int hashCode() {
            return mPageUrl.hashCode();
        }
    }

    public static final class Response {

        public final ArrayList mItems;

        public Response(ArrayList items) {
            // A null list becomes a new empty list, so observers can read mItems without a null
            // check.
            mItems = (items == null) ? new ArrayList() : items;
        }
    }

    /**
     * Interface for classes that wish to be notified about MSN response updates.
     */
    public interface ResponseObserver {
        /**
         * Called when a new set of MSN items has been received.
         */
        void onResponseReceived(Response response);
    }

}
