package com.amazon.cloud9.predictions;

import com.amazon.cloud9.net.WebServiceCaller;

/**
 * Null Predictions Service Client.
 */
public class NullPredictionsServiceClient implements PredictionsServiceClient {

    @Override
    public WebServiceCaller.WebResponse<NavigationPredictionList> getNavigationPredictions(
            final PredictionsRequest input) throws Exception {
        // Never contacts a service. The input is ignored, and every call returns a new response
        // with the same fixed values.
        return new WebServiceCaller.WebResponse<NavigationPredictionList>(null, false, null, false, 0L);
    }
}
