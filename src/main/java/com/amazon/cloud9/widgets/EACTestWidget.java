package com.amazon.cloud9.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The test widget of the EAC platform: it tells which platform built it.
 */
public class EACTestWidget extends View implements TestWidget {

    public EACTestWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public String getPlatformName() {
        return "EAC";
    }
}
