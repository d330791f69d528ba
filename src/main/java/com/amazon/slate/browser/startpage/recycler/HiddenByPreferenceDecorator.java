package com.amazon.slate.browser.startpage.recycler;

import android.content.res.Configuration;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.components.key_value_store.KeyValueStoreObserver;
import com.amazon.slate.browser.startpage.RecyclablePresenterDecorator;
import com.amazon.slate.browser.startpage.home.SearchPresenter;

/**
 * Wraps a {@link RecyclablePresenter} such that its
 * {@link RecyclablePresenter#getSize()} will return zero if the feature's preference is disabled.
 * Updates from the decorated presenter are intercepted; most other calls are delegated to it.
 */
public final class HiddenByPreferenceDecorator extends RecyclablePresenterDecorator {
    public final KeyValueStoreManager mKeyValueStoreManager;
    public final boolean mDefaultValue;
    public final String mPreferenceKey;
    public KeyValueStoreObserver mKeyValueStoreObserver;

    /**
     * @param presenter The presenter that this decorator will evaluate the preference state of.
     * @param preferenceKey The key for the preference to evaluate
     * @param defaultValue The decorated presenter's default state.
     */
    public HiddenByPreferenceDecorator(
            SearchPresenter presenter, String preferenceKey, boolean defaultValue) {
        super(presenter);
        mPreferenceKey = preferenceKey;
        mKeyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
        mDefaultValue = defaultValue;
    }

    @Override
    public int getSize() {
        if (mKeyValueStoreManager.readBoolean(mPreferenceKey, mDefaultValue)) {
            return mPresenter.getSize();
        } else {
            return 0;
        }
    }

    @Override
    public void init() {
        super.init();
        // Registers the observer only once, so calling init again does not add a second listener
        // to the primary store.
        if (mKeyValueStoreObserver == null) {
            mKeyValueStoreObserver = key -> {
                // The store observer is called for changes to any key, so changes to other
                // preferences are ignored here.
                if (!key.equals(mPreferenceKey)) {
                    return;
                }
                if (mKeyValueStoreManager.readBoolean(mPreferenceKey, mDefaultValue)) {
                    notifySeen();
                } else {
                    notifyUnseen();
                }
                // Called after the seen or unseen notice so the observer reads the new getSize
                // value for the current preference.
                mObserver.onChanged();
            };
            mKeyValueStoreManager.mSelector.getPrimaryStore().addObserver(mKeyValueStoreObserver);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mPresenter.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mKeyValueStoreObserver != null) {
            mKeyValueStoreManager.mSelector.getPrimaryStore().removeObserver(mKeyValueStoreObserver);
            // Cleared so that a later init registers the observer again.
            mKeyValueStoreObserver = null;
        }
    }

    @Override
    public void setUpdatesObserver(RecyclablePresenter$UpdatesObserver observer) {
        if (observer == null) {
            // A null observer is replaced with a NullObserver, so mObserver.onChanged can be
            // called without a null check.
            observer = new RecyclablePresenter$NullObserver();
        }
        mObserver = observer;
        // Every update from the decorated presenter is intercepted.
        mPresenter.setUpdatesObserver(new UpdatesInterceptor(
                () -> mKeyValueStoreManager.readBoolean(mPreferenceKey, mDefaultValue), observer));
    }
}
