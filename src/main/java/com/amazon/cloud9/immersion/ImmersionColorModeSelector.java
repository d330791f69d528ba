/*
 * Keeps three radio bar buttons in sync with the persisted immersion color mode in
 * WebViewSettings. After inflation it binds the buttons by view id, routes their clicks through
 * one shared listener, and checks the button matching the stored mode. A click maps the clicked
 * view's id back to a mode and writes it to the settings singleton.
 */
package com.amazon.cloud9.immersion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.cloud9.R;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.widgets.RadioBarButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImmersionColorModeSelector extends LinearLayout implements ImmersionStylesRow {

    private static final Logger log = LoggerFactory.getLogger(ImmersionColorModeSelector.class);
    private RadioBarButton whiteButton;
    private RadioBarButton sepiaButton;
    private RadioBarButton blackButton;

    public ImmersionColorModeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        whiteButton = (RadioBarButton) findViewById(R.id.colorModeBlackWhite);
        sepiaButton = (RadioBarButton) findViewById(R.id.colorModeBlackSepia);
        blackButton = (RadioBarButton) findViewById(R.id.colorModeWhiteBlack);

        // Clicks are taken from the radio button that asRadioButton returns, and onButtonClicked
        // matches that view's id against the three layout ids.
        whiteButton.asRadioButton().setOnClickListener(buttonListener);
        sepiaButton.asRadioButton().setOnClickListener(buttonListener);
        blackButton.asRadioButton().setOnClickListener(buttonListener);
        // Must run after binding, because syncSelectedOptions dereferences all three button
        // fields.
        syncSelectedOptions();
    }

    @Override
    public void syncSelectedOptions() {
        WebViewSettings.ImmersionColorMode selectedColorMode = WebViewSettings.getInstance().getImmersionColorMode();
        switch (selectedColorMode) {
            case WHITE:
                whiteButton.asRadioButton().setChecked(true);
                break;
            case SEPIA:
                sepiaButton.asRadioButton().setChecked(true);
                break;
            case BLACK:
                blackButton.asRadioButton().setChecked(true);
                break;
            // Reached only for an enum constant other than the three handled; no button is checked
            // then, and the earlier selection stays.
            default:
                log.error("Immersion Styles Menu: Persisted color mode value not valid");
        }
    }

    private OnClickListener buttonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClicked(v.getId());
        }
    };

    /**
     * Ids are matched explicitly, so a click from any other view is ignored. The method only
     * writes the setting and does not recheck any button itself.
     */
    private void onButtonClicked(int id) {
        WebViewSettings.ImmersionColorMode mode;
        if (id == R.id.colorModeBlackWhite) {
            mode = WebViewSettings.ImmersionColorMode.WHITE;
        } else if (id == R.id.colorModeBlackSepia) {
            mode = WebViewSettings.ImmersionColorMode.SEPIA;
        } else if (id == R.id.colorModeWhiteBlack) {
            mode = WebViewSettings.ImmersionColorMode.BLACK;
        } else {
            return;
        }
        WebViewSettings.getInstance().setImmersionColorMode(mode);
    }
}
