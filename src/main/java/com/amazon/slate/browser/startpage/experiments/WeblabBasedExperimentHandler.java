/*
 * Resolves an experiment's treatment string and delivers it to one observer. fetchAndNotify reads
 * the experiment's treatment. Any value other than "Weblab" goes straight to the observer.
 * "Weblab" queues a task on WeblabController's executor, and the result comes back through
 * handleTreatment, which maps it, caches it when mWeblabPrefKey is set, and notifies the observer.
 * mObserver is shared by both paths, so the latest fetchAndNotify caller receives the callback.
 */
package com.amazon.slate.browser.startpage.experiments;

import android.text.TextUtils;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.Weblab$Treatment;
import com.amazon.slate.weblab.WeblabController;
import com.amazon.slate.weblab.WeblabController$HandleTreatmentTask;
import com.amazon.slate.weblab.WeblabHandler;

import org.chromium.base.ThreadUtils;

/** Run an experiment using the Weblab tool. */
public final class WeblabBasedExperimentHandler implements WeblabHandler {
    /**
     * No-op observer set by the constructor, so handleTreatment never notifies a null observer
     * before fetchAndNotify runs.
     */
    public static final ExperimentHandler.Observer NULL_OBSERVER = 
            new ExperimentHandler.Observer() {
                @Override
                public void onExperimentReady(String treatment) { }
            };
    public final String mExperimentName;
    /**
     * The default mapping returns the enum name; for example, C becomes "C".
     */
    public TreatmentMapper mTreatmentMapper;
    public ExperimentHandler.Observer mObserver;
    public final Weblab mWeblab;
    /**
     * The constructor leaves this null, and while it is null or empty, nothing is cached or read.
     */
    public String mWeblabPrefKey;

    /**
     * Constructor.
     * @param experimentName The name of the experiment associated with the
     * weblab.
     * @param weblab One or more details pertaining to a weblab.
     */
    public WeblabBasedExperimentHandler(String experimentName, Weblab weblab) {
        mObserver = NULL_OBSERVER;
        mExperimentName = experimentName;
        mWeblab = weblab;
        mTreatmentMapper = treatment -> treatment.name();
    }

    public void fetchAndNotify(final ExperimentHandler.Observer observer) {
        mObserver = observer;

        // Any result other than "Weblab", including null, is reported to the observer unchanged.
        final String treatment = Experiments.getTreatment(mExperimentName, null);
        if ("Weblab".equals(treatment)) {
            try {
                WeblabController instance = WeblabController.getInstance();
                instance.mExecutor.execute(
                        new WeblabController$HandleTreatmentTask(instance, this, mWeblab));
            } catch (IllegalStateException e) {
                // Fall back to the control treatment
                mObserver.onExperimentReady(readCachedOrDefault(mTreatmentMapper
                            .map(Weblab$Treatment.C)));
            }
        } else {
            mObserver.onExperimentReady(treatment);
        }
    }

    @Override
    public void handleTreatment(final Weblab$Treatment treatment) {
        // Mapping, caching and notification always run on the UI thread, whichever thread calls
        // handleTreatment.
        ThreadUtils.runOnUiThread(() -> {
            String mappedTreatment = mTreatmentMapper.map(treatment);
            // Cache the new treatment for later readers
            if (!TextUtils.isEmpty(mWeblabPrefKey)) {
                KeyValueStoreManager$LazyHolder.INSTANCE.writeString(mWeblabPrefKey,
                        mappedTreatment);
            }
            mObserver.onExperimentReady(mappedTreatment);
        });
    }

    private String readCachedOrDefault(String defaultValue) {
        // defaultValue is passed to readString as its fallback as well as being returned when
        // there is no key.
        return !TextUtils.isEmpty(mWeblabPrefKey) ? KeyValueStoreManager$LazyHolder.INSTANCE
                .readString(mWeblabPrefKey, defaultValue) : defaultValue;
    }

    public interface TreatmentMapper {
        String map(Weblab$Treatment treatment);
    }
}
