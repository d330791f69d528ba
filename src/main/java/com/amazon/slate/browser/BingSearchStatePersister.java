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
    public BingSearchStatePersister() {}
    public BingSearchStatePersister(com.amazon.slate.browser.BingSearchStateIOHandler a0, com.amazon.slate.browser.BingSearchStateAccessor a1, com.amazon.slate.metrics.MetricReporter a2, org.chromium.base.task.SequencedTaskRunner a3) {}
}
