package com.amazon.slate.widget;

public class ButtonTextBubble$$ExternalSyntheticLambda1 {
}
