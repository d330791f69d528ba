package com.amazon.cloud9.predictions;

import com.amazon.cloud9.net.WebServiceCaller;
import com.amazon.cloud9.webdata.WebDataServiceClient;

/**
 * Null Predictions Service Client.
 */
public class NullPredictionsServiceClient implements PredictionsServiceClient {

    @Override
    public WebDataServiceClient.WebResponse<NavigationPredictionList> getNavigationPredictions(
            final PredictionsRequest input) throws Exception {
        // Never contacts a service. The input is ignored, and every call returns a new response
        // with the same fixed values.
        return new WebDataServiceClient.WebResponse<NavigationPredictionList>(null, false, null, false, 0L);
    }
}
