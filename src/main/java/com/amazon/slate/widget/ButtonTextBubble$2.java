package com.amazon.slate.widget;

public class ButtonTextBubble$2 {
    public ButtonTextBubble$2() {}
    public ButtonTextBubble$2(com.amazon.slate.widget.ButtonTextBubble a0) {}
}
