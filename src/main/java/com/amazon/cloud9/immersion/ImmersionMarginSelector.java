/*
 * Binds three radio buttons to the persisted immersion margin in WebViewSettings. After inflation
 * the buttons are found by id, share one click listener, and the button matching the stored margin
 * is checked. A click maps the clicked view's id to NARROW, NORMAL or WIDE and saves it to the
 * settings singleton.
 */
package com.amazon.cloud9.immersion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.amazon.cloud9.R;
import com.amazon.cloud9.WebViewSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImmersionMarginSelector extends LinearLayout implements ImmersionStylesRow {

    private static final Logger log = LoggerFactory.getLogger(ImmersionMarginSelector.class);
    /**
     * These three fields hold the buttons with ids marginNarrowButton, marginNormalButton and
     * marginWideButton, in that order.
     */
    private RadioButton narrowHeightButton;
    private RadioButton normalHeightButton;
    private RadioButton wideHeightButton;

    public ImmersionMarginSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        narrowHeightButton = (RadioButton) findViewById(R.id.marginNarrowButton);
        normalHeightButton = (RadioButton) findViewById(R.id.marginNormalButton);
        wideHeightButton = (RadioButton) findViewById(R.id.marginWideButton);

        narrowHeightButton.setOnClickListener(buttonListener);
        normalHeightButton.setOnClickListener(buttonListener);
        wideHeightButton.setOnClickListener(buttonListener);

        // Runs after the lookups above, since it calls setChecked on the three button fields.
        syncSelectedOptions();
    }

    @Override
    public void syncSelectedOptions() {
        WebViewSettings.ImmersionMargin selectedMargin = WebViewSettings.getInstance().getImmersionMargin();
        switch (selectedMargin) {
            case NARROW:
                narrowHeightButton.setChecked(true);
                break;
            case NORMAL:
                normalHeightButton.setChecked(true);
                break;
            case WIDE:
                wideHeightButton.setChecked(true);
                break;
            // Reached only for a constant other than the three handled; no button is checked then.
            default:
                log.error("Immersion Styles Menu: Persisted margin value not valid");
        }
    }

    private OnClickListener buttonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClicked(v.getId());
        }
    };

    /**
     * A view id outside the three margin ids returns without touching the setting.
     */
    private void onButtonClicked(int id) {
        WebViewSettings.ImmersionMargin margin;
        if (id == R.id.marginNarrowButton) {
            margin = WebViewSettings.ImmersionMargin.NARROW;
        } else if (id == R.id.marginNormalButton) {
            margin = WebViewSettings.ImmersionMargin.NORMAL;
        } else if (id == R.id.marginWideButton) {
            margin = WebViewSettings.ImmersionMargin.WIDE;
        } else {
            return;
        }
        WebViewSettings.getInstance().setImmersionMargin(margin);
    }
}
