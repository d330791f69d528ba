/*
 * Inflates the tutorial popup layout into this frame and keeps the owning popup, so any
 * configuration change reaching this view dismisses the popup instead of leaving it placed for the
 * old screen.
 */
package com.amazon.cloud9.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import com.amazon.cloud9.R;

@SuppressLint("ViewConstructor")
public class TutorialPopupWindowLayout extends FrameLayout {
    private final TutorialPopupWindow popup;

    public TutorialPopupWindowLayout(Activity activity, TutorialPopupWindow popup) {
        super(activity);

        this.popup = popup;

        activity.getLayoutInflater().inflate(R.layout.tutorial_popup_window, this);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        popup.dismiss();
    }
}
