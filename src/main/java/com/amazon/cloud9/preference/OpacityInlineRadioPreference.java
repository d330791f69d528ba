/*
 * Offers closed-caption opacity as a row of four button elements, one for each
 * ClosedCaptionOpacity value, for the inline radio base class. The constructor seeds the current
 * value from the shared ClosedCaptionSettings instance using this preference's key. getElements
 * builds the buttons once and returns the same list on later calls. Each button reports its enum
 * name as its value, and check and uncheck switch its look and whether it can be clicked.
 */
package com.amazon.cloud9.preference;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amazon.cloud9.R;
import com.amazon.cloud9.closedcaption.ClosedCaptionFont;
import com.amazon.cloud9.closedcaption.ClosedCaptionOpacity;
import com.amazon.cloud9.closedcaption.ClosedCaptionSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Preference which handles opacity options. Each option is it's own radio
 * button with a check indicating the current value.
 */
public class OpacityInlineRadioPreference extends AbstractInlineRadioPreference {
    /**
     * Filled lazily by getElements and empty until its first call.
     */
    private List<InlineRadioPreferenceElement> elements = new ArrayList<InlineRadioPreferenceElement>();

    public OpacityInlineRadioPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after super so that getKey returns the key read from the XML attributes.
        initialize();
    }

    public OpacityInlineRadioPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialize() {
        ClosedCaptionSettings settings = ClosedCaptionSettings.getInstance();      
        setCurrentValue(settings.currentValueFromKey(getKey()));
    }

    @Override
    protected List<InlineRadioPreferenceElement> getElements() {
        // The empty check means the buttons are built only on the first call. Later calls return
        // the same four instances, so any checked state set on them is kept.
        if (elements.isEmpty()) {
            OpacityInlineRadioPreferenceElement quarter = new OpacityInlineRadioPreferenceElement(getContext());
            OpacityInlineRadioPreferenceElement half = new OpacityInlineRadioPreferenceElement(getContext());
            OpacityInlineRadioPreferenceElement three_quarter = new OpacityInlineRadioPreferenceElement(getContext());
            OpacityInlineRadioPreferenceElement full = new OpacityInlineRadioPreferenceElement(getContext());

            quarter.setOpacity(ClosedCaptionOpacity.QUARTER);
            half.setOpacity(ClosedCaptionOpacity.HALF);
            three_quarter.setOpacity(ClosedCaptionOpacity.THREE_QUARTER);
            full.setOpacity(ClosedCaptionOpacity.FULL);

            // The add order sets the option order, from quarter through full.
            elements.add(quarter);
            elements.add(half);
            elements.add(three_quarter);
            elements.add(full);
        }
        return elements;
    }

    private static class OpacityInlineRadioPreferenceElement
                              extends Button
                              implements InlineRadioPreferenceElement {
        /**
         * Null until setOpacity is called; the tag and getValue both depend on it.
         */
        ClosedCaptionOpacity opacity;

        public OpacityInlineRadioPreferenceElement(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initialize();
        }

        public OpacityInlineRadioPreferenceElement(Context context, AttributeSet attrs) {
            super(context, attrs);
            initialize();
        }

        public OpacityInlineRadioPreferenceElement(Context context) {
            super(context);
            initialize();
        }

        private void initialize() {
            Resources res = this.getResources();

            this.setTypeface(ClosedCaptionFont.PROPORTIONAL_SANS.getTypeface());

            this.setGravity(Gravity.CENTER);
            // The width wraps the label, and the height fills the parent row.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.setLayoutParams(params);

            this.setPadding(res.getDimensionPixelSize(R.dimen.inline_radio_button_padding_horizontal),
                            res.getDimensionPixelSize(R.dimen.inline_radio_button_padding_vertical),
                            res.getDimensionPixelSize(R.dimen.inline_radio_button_padding_horizontal),
                            res.getDimensionPixelSize(R.dimen.inline_radio_button_padding_vertical));

            // Every button starts in the unchecked look: white text and clickable.
            uncheck();
        }

        public void setOpacity(ClosedCaptionOpacity opacity) {
            this.opacity = opacity;
            this.setText(opacity.getPercent());
            // The tag holds the enum name, so HALF is tagged "HALF", the same string getValue
            // returns.
            this.setTag(getValue());
        }

        @Override
        public void check() {
            // A checked button is made unclickable so the current choice cannot be picked again.
            // Its pressed, activated and selected states and orange text mark it, and uncheck
            // reverses all five changes.
            this.setClickable(false);
            this.setPressed(true);
            this.setActivated(true);
            this.setSelected(true);
            this.setTextColor(getResources().getColor(R.color.orange));
        }

        @Override
        public void uncheck() {
            this.setClickable(true);
            this.setPressed(false);
            this.setActivated(false);
            this.setSelected(false);
            this.setTextColor(Color.WHITE);
        }

        @Override
        public String getValue() {
            // Requires setOpacity to have run first, because opacity is null until then.
            return opacity.name();
        }

        @Override
        public View getView() {
            return this;
        }
    }
}
