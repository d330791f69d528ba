/*
 * Attribute holding next-page predictions keyed by string; the setter keeps the caller's map
 * reference, which stays null until set.
 */
package com.amazon.cloud9.pageprofile;

import java.util.Map;

public class AcceleratedLinksAttribute extends Attribute {

    private Map<String, NextPagePrediction> nextPagePredictions;

    public void setNextPagePredictions(final Map<String, NextPagePrediction> predictions) {
        this.nextPagePredictions = predictions;
    }

    public Map<String, NextPagePrediction> getNextPagePredictions() {
        return nextPagePredictions;
    }

}
