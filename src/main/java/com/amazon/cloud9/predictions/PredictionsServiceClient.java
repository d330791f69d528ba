/*
 * Declares the client call that sends a PredictionsRequest and returns navigation predictions
 * wrapped in a web response.
 */
package com.amazon.cloud9.predictions;

import com.amazon.cloud9.net.WebServiceCaller;
import com.amazon.cloud9.webdata.WebDataServiceClient;

public interface PredictionsServiceClient {

    public WebDataServiceClient.WebResponse<NavigationPredictionList> getNavigationPredictions(PredictionsRequest requestParam)
        throws Exception;
}
