package com.amazon.slate.widget;

public class ButtonTextBubble$$ExternalSyntheticLambda0 implements android.view.View.OnClickListener {
    @Override
    public void onClick(android.view.View a0) {}
}
