/*
 * Binds three radio buttons to the persisted immersion line height in WebViewSettings. After
 * inflation each button gets the same click listener, and the one matching the stored value is
 * checked. A click translates the clicked view's id into NARROW, NORMAL or WIDE and saves it to
 * the settings singleton.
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

public class ImmersionLineHeightSelector extends LinearLayout implements ImmersionStylesRow {

    private static final Logger log = LoggerFactory.getLogger(ImmersionLineHeightSelector.class);
    private RadioButton narrowHeightButton;
    private RadioButton normalHeightButton;
    private RadioButton wideHeightButton;

    public ImmersionLineHeightSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        narrowHeightButton = (RadioButton) findViewById(R.id.lineHeightNarrowButton);
        normalHeightButton = (RadioButton) findViewById(R.id.lineHeightNormalButton);
        wideHeightButton = (RadioButton) findViewById(R.id.lineHeightWideButton);

        narrowHeightButton.setOnClickListener(buttonListener);
        normalHeightButton.setOnClickListener(buttonListener);
        wideHeightButton.setOnClickListener(buttonListener);

        // Called last, because it dereferences the three buttons found above.
        syncSelectedOptions();
    }

    @Override
    public void syncSelectedOptions() {
        WebViewSettings.ImmersionLineHeight selectedLineHeight = WebViewSettings.getInstance().getImmersionLineHeight();
        switch (selectedLineHeight) {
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
                log.error("Immersion Styles Menu: Persisted line height value not valid");
        }
    }

    private OnClickListener buttonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClicked(v.getId());
        }
    };

    /**
     * Any id other than the three layout ids returns without writing. Checked state on click is
     * left to the radio buttons themselves.
     */
    private void onButtonClicked(int id) {
        WebViewSettings.ImmersionLineHeight lineHeight;
        if (id == R.id.lineHeightNarrowButton) {
            lineHeight = WebViewSettings.ImmersionLineHeight.NARROW;
        } else if (id == R.id.lineHeightNormalButton) {
            lineHeight = WebViewSettings.ImmersionLineHeight.NORMAL;
        } else if (id == R.id.lineHeightWideButton) {
            lineHeight = WebViewSettings.ImmersionLineHeight.WIDE;
        } else {
            return;
        }
        WebViewSettings.getInstance().setImmersionLineHeight(lineHeight);
    }
}
