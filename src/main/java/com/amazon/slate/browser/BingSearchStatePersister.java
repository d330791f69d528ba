package com.amazon.slate.browser;

public class BingSearchStatePersister {
    public void saveBingSearchStatesToDisk(java.lang.Object a0) {}
    public java.lang.Object serializeBingSearchStates() {return null;}
    public boolean mDestroyed;
    public android.util.SparseIntArray mNormalBingSearchStates;
    public android.util.SparseIntArray mIncognitoBingSearchStates;
    public org.chromium.base.task.AsyncTask mLoadBingSearchStatesTask;
    public org.chromium.base.task.AsyncTask mSaveBingSearchStatesTask;
    public org.chromium.chrome.browser.tabmodel.SlateTabModelImpl mNormalModel;
    public org.chromium.chrome.browser.tabmodel.IncognitoTabModelImpl mIncognitoModel;
    public com.amazon.slate.metrics.MetricReporter mMetricReporter;
}
