package com.amazon.slate.widget;

public class ButtonTextBubble$$ExternalSyntheticLambda5 implements java.util.function.Consumer {
    public ButtonTextBubble$$ExternalSyntheticLambda5() {}
    public ButtonTextBubble$$ExternalSyntheticLambda5(int a0, android.view.View.OnClickListener a1) {}
    @Override
    public void accept(java.lang.Object a0) {}
}
