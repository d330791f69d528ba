/*
 * Contract for receiving the result of a detail-view data fetch: exactly one of two outcomes, the
 * loaded data or a failure with no details.
 */
package com.amazon.components.collections.detail;

import com.amazon.components.collections.model.DetailViewData;

public interface CollectionsDetailPresenter$FetchDetailViewDataCallback {
    void onFailure();

    void onSuccess(DetailViewData detailViewData);
}
