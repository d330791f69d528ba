package com.amazon.slate.widget;

public class ButtonTextBubble$2 {
}
