/*
 * Receives weblab results as a BaseWeblabHandler listener and caches the treatment name in
 * CollectionsPolicy, both in memory and in its key-value store under COLLECTIONS_UI_V2_WEBLAB. It
 * then passes the treatment to every registered CollectionsPane in mWeblabObservers. onControl
 * always caches C, while onTreatment may refuse to overwrite a cached value with U. Observers are
 * notified after caching, so a pane that reads the policy during its callback sees the value just
 * written.
 */
package com.amazon.slate.collections;

import android.util.Log;

import com.amazon.slate.policy.CollectionsPolicy;
import com.amazon.slate.weblab.BaseWeblabHandler;
import com.amazon.slate.weblab.BaseWeblabHandler$Listener;
import com.amazon.slate.weblab.Weblab$Treatment;

import org.chromium.base.ObserverList;
import org.chromium.base.ObserverList$ObserverListIterator;

public final class CollectionsWeblabHandlerDelegate implements BaseWeblabHandler$Listener {
    /**
     * Owns the cached treatment name and the key-value store it is persisted to.
     */
    public final CollectionsPolicy mCollectionsPolicy;
    public final CollectionsWeblabHandlerDelegate$DependencyFactory mDependencyFactory;
    public BaseWeblabHandler mWeblabHandler;
    /**
     * Registered observers, each cast to CollectionsPane when notified.
     */
    public final ObserverList mWeblabObservers;

    public CollectionsWeblabHandlerDelegate(
            CollectionsPolicy collectionsPolicy, 
            CollectionsWeblabHandlerDelegate$DependencyFactory dependencyFactory) {
        this.mWeblabObservers = new ObserverList();
        this.mCollectionsPolicy = collectionsPolicy;
        this.mDependencyFactory = dependencyFactory;
    }

    @Override
    public final void onControl() {
        Log.i("cr_Collections", "CollectionsWeblabHandlerDelegate.onControl");
        CollectionsPolicy mollectionsPolicy = this.mCollectionsPolicy;
        Weblab$Treatment controlTreatment = Weblab$Treatment.C;
        // getClass() only dereferences the policy, so a null policy throws here before anything is
        // written.
        mollectionsPolicy.getClass();
        mollectionsPolicy.mUiWeblabTreatmentName = controlTreatment.name();
        // The in-memory field and the stored value are written together, so both hold the same
        // name afterwards.
        mollectionsPolicy.mKeyValueStoreManager.writeString("COLLECTIONS_UI_V2_WEBLAB", controlTreatment.name());

        ObserverList weblabObservers = this.mWeblabObservers;
        ObserverList$ObserverListIterator it = weblabObservers.iterator();
        while (it.hasNext()) {
            ((CollectionsPane) it.next()).onTreatmentReceived(Weblab$Treatment.C);
        }
        Log.i("cr_Collections", "CollectionsWeblabHandlerDelegate.onControl - successfully cached control treatment and called all treatment observers.");
    }

    @Override
    public final void onTreatment(Weblab$Treatment treatment) {
        Log.i("cr_Collections", "CollectionsWeblabHandlerDelegate.onTreatment - treatment: " + treatment.name());
        CollectionsPolicy collectionsPolicy = this.mCollectionsPolicy;
        String treatmentName = treatment.name();
        collectionsPolicy.getClass();
        // U is cached only when U is already cached, and any other name always overwrites. For
        // example, cached T1 with incoming U leaves T1 in place; cached U with incoming U rewrites
        // U; an incoming T2 replaces whatever was cached.
        if (!"U".equals(treatmentName) || "U".equals(collectionsPolicy.getUiWeblabTreatmentName())) {
            collectionsPolicy.mUiWeblabTreatmentName = treatmentName;
            collectionsPolicy.mKeyValueStoreManager.writeString("COLLECTIONS_UI_V2_WEBLAB", treatmentName);
        }

        // Observers receive the incoming treatment even when the rule above kept the old cached
        // value.
        ObserverList weblabObservers = this.mWeblabObservers;
        ObserverList$ObserverListIterator it = weblabObservers.iterator();
        while (it.hasNext()) {
            ((CollectionsPane) it.next()).onTreatmentReceived(treatment);
        }
        Log.i("cr_Collections", "CollectionsWeblabHandlerDelegate.onTreatment - successfully cached treatment and called all treatment observers.");
    }
}
