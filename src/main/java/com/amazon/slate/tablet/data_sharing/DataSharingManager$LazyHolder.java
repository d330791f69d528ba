package com.amazon.slate.tablet.data_sharing;

// Holds the lazily created DataSharingManager singleton.
public abstract class DataSharingManager$LazyHolder {
    /**
     * Created on first access to this holder class, during class initialization.
     */
    public static final DataSharingManager INSTANCE = new DataSharingManager();
}
