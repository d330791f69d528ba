package com.amazon.slate.weblab;

import org.chromium.base.ObserverList;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executor;

/**
 * The process's weblab controller: made (once) after start-up on a registered device, it fetches the
 * weblab allocations on its executor and then tells its observers. Weblabs it has no allocation for
 * read as control.
 */
public class WeblabController {
    public static final String BUILD_VERSION = "1";
    public static final Object sWeblabControllerLock = new Object();
    public static Optional<WeblabController> sWeblabControllerOptional = Optional.empty();
    public static final ObserverList<WeblabControllerObserver> sObservers = new ObserverList<>();

    public final Executor mExecutor;
    public final Map<Weblab, Weblab$Treatment> mTreatments = Collections.synchronizedMap(new HashMap<>());
    public volatile boolean mHasUpdated;

    public WeblabController(Executor executor) {
        mExecutor = executor;
    }

    /** The controller; throws IllegalStateException while there is none. */
    public static WeblabController getInstance() {
        if (!sWeblabControllerOptional.isPresent()) {
            throw new IllegalStateException("WeblabController is not created");
        }
        return sWeblabControllerOptional.get();
    }

    public Weblab$Treatment getTreatment(Weblab weblab) {
        Weblab$Treatment treatment = mTreatments.get(weblab);
        return treatment == null ? Weblab$Treatment.C : treatment;
    }

    /** Gives the handler the treatment of its weblab (on the caller's thread). */
    public void fetchTreatment(WeblabHandler handler, Weblab weblab) {
        handler.handleTreatment(getTreatment(weblab));
    }

    /** Stores the fetched allocations, marks the controller updated and tells the observers. */
    public void onTreatmentsFetched(Map<Weblab, Weblab$Treatment> treatments) {
        mTreatments.putAll(treatments);
        mHasUpdated = true;
        for (WeblabControllerObserver observer : sObservers) {
            observer.onControllerReady();
        }
    }
}
