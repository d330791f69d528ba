package com.amazon.slate.widget;

public class ButtonTextBubble$1 {
    public ButtonTextBubble$1() {}
    public ButtonTextBubble$1(java.util.Optional a0) {}
}
