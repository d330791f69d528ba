package com.amazon.slate.browser.startpage.shopping;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;

/** The account's first name from the sign-in service, handed to the intro card on the main thread. */
public final class IntroPresenter$2 implements Callback {
    public final IntroPresenter mPresenter;

    public IntroPresenter$2(IntroPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onSuccess(Bundle result) {
        String firstName = CustomerAttributeStore.getValueOrAttributeDefault(result);
        new Handler(Looper.getMainLooper()).post(() -> mPresenter.onFirstName(firstName));
    }

    @Override
    public void onError(Bundle result) {
        // Without the name the card greets without it.
        new Handler(Looper.getMainLooper()).post(() -> mPresenter.onFirstName(null));
    }
}
