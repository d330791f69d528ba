package com.amazon.slate.metrics;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;

import java.util.Set;

/** Reports metrics for Just For You Recommendations */
public final class JustForYouMetrics {

    /** Joins the given ids into a single comma separated string. */
    public static String justForYouImpressionListJoiner(Set<String> toJoin) {
        // An empty set returns an empty string. The early return also keeps deleteCharAt below
        // from running on an empty builder.
        if (toJoin.size() == 0) {
            return "";
        }
        StringBuilder joinedList = new StringBuilder();
        for (String id : toJoin) {
            joinedList.append(id).append(",");
        }
        // Every id is followed by a comma, so only the last character is cut: {"a","b"} builds
        // "a,b," and becomes "a,b". The order follows the set's iteration order.
        joinedList.deleteCharAt(joinedList.length() - 1); // Cut the comma
        return joinedList.toString();
    }

    /**
     * @param impLIst Set of all impressions
     * @param recommendationId ID of the particular recommendation set from which the item was chosen
     * @param itemId - the particular item chosen
     * @param order - the order in the parent set of the item
     */
    public static void reportRecommendationClicked(
            Set<String> impLIst, String recommendationId, String itemId, int order) {
        NativeMetrics m = Metrics.newInstance("JustForYouClickMetrics");
        m.addProperty("EventType", "CLICK");
        m.addCount("PersonalizedOptIn", 1, Unit.NONE);
        m.addProperty("impression_list", justForYouImpressionListJoiner(impLIst));
        m.addProperty("recommendation_id", recommendationId);
        m.addProperty("item_id", itemId);
        m.addCount("order", order, Unit.NONE);
        m.close();
    }
}
