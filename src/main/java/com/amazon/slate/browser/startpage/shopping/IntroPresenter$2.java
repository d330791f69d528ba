// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.shopping;

public class IntroPresenter$2 implements com.amazon.identity.auth.device.api.Callback {
    @Override
    public void onSuccess(android.os.Bundle result) {}
    @Override
    public void onError(android.os.Bundle result) {}
    public IntroPresenter$2() {}
    public IntroPresenter$2(com.amazon.slate.browser.startpage.shopping.IntroPresenter a0) {}
}
