// Stand-in for the cloud SDK's sync client (not rebuilt): a dataset's name.
package com.amazonaws.mobileconnectors.cognito;

public class DatasetMetadata {
    private final String mDatasetName;

    DatasetMetadata(String datasetName) {
        mDatasetName = datasetName;
    }

    public String getDatasetName() {
        return mDatasetName;
    }
}
