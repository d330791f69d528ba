package com.amazon.slate.widget;

public class ButtonTextBubble$$ExternalSyntheticLambda1 implements java.util.function.Consumer {
    public ButtonTextBubble$$ExternalSyntheticLambda1() {}
    public ButtonTextBubble$$ExternalSyntheticLambda1(com.amazon.slate.widget.ButtonTextBubble a0, int a1) {}
    @Override
    public void accept(java.lang.Object a0) {}
}
