/*
 * Holds the shared CollectionsWeblabHandlerDelegate, created on class initialization from the
 * shared CollectionsPolicy instance and a new dependency factory.
 */
package com.amazon.slate.collections;

import com.amazon.slate.policy.CollectionsPolicy$LazyHolder;

public abstract class CollectionsWeblabHandlerDelegate$LazyHolder {
    public static final CollectionsWeblabHandlerDelegate INSTANCE = 
        new CollectionsWeblabHandlerDelegate(CollectionsPolicy$LazyHolder.INSTANCE, new CollectionsWeblabHandlerDelegate$DependencyFactory());
}
