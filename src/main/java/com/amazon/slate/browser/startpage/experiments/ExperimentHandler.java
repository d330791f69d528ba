package com.amazon.slate.browser.startpage.experiments;

import java.util.Iterator;

import org.chromium.base.ObserverList;

/**
 * An experiment handler is a class that knows when an experiment is in a particular treatment.
 */
public interface ExperimentHandler {
    /**
     * The base interface for watching whether an observer is in a particular treatment.
     */
    interface Observer {
        /**
         * Called when the observer is starting a particular treatment.
         * @param treatment A string representing the treatment the observer is in.
         */
        void onExperimentReady(String treatment);
    }

    /**
     * Forwards the treatment to all registered observers, passing an empty string for null.
     */
    static class TreatmentBroadcaster implements Observer {
        public ObserverList<Observer> mObservers;
        public String mTreatment;

        public TreatmentBroadcaster() {
            mObservers = new ObserverList();
        }

        public void onExperimentReady(String treatment) {
            if (treatment == null) {
                treatment = "";
            }
            // The treatment is stored before the observers are called, so an observer that reads
            // mTreatment sees the new value. Null becomes "" above, so observers never receive
            // null.
            mTreatment = treatment;

            Iterator<Observer> it = mObservers.iterator();
            while (it.hasNext()) {
                Observer observer = it.next();
                observer.onExperimentReady(mTreatment);
            }
        }
    }

    /**
     * A do-nothing Observer for callers that must pass one but ignore the treatment.
     */
    Observer NULL_OBSERVER = new Observer() {
        @Override
        public void onExperimentReady(String treatment) {
            // nop
        }
    };
}
