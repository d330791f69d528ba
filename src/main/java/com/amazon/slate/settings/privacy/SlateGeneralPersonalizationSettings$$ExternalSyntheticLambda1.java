// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.settings.privacy;

public class SlateGeneralPersonalizationSettings$$ExternalSyntheticLambda1 implements java.lang.Runnable {
    public SlateGeneralPersonalizationSettings$$ExternalSyntheticLambda1() {}
    public SlateGeneralPersonalizationSettings$$ExternalSyntheticLambda1(boolean a0) {}
    @Override
    public void run() {}
}
