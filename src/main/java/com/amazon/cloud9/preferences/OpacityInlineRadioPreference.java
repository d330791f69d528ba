/*
 * Supplies the four buttons of an inline radio row for closed caption opacity; the superclass asks
 * for them through getElements. Each element is a styled Button bound to a ClosedCaptionOpacity,
 * whose enum name is both its value and its view tag and whose getPercent() gives its label. check
 * and uncheck switch the button's pressed, activated and selected states and its text color, and a
 * checked button cannot be clicked, so tapping the current choice does nothing.
 */
package com.amazon.cloud9.preferences;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.amazon.cloud9.R;
import com.amazon.cloud9.closedcaption.ClosedCaptionFont;
import com.amazon.cloud9.closedcaption.ClosedCaptionOpacity;

import java.util.ArrayList;
import java.util.List;

public class OpacityInlineRadioPreference extends AbstractInlineRadioPreference {

    /**
     * Filled lazily on the first getElements call and reused afterwards, so the same four button
     * views are returned every time.
     */
    private List<InlineRadioPreferenceElement> elements = new ArrayList<InlineRadioPreferenceElement>();

    public OpacityInlineRadioPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OpacityInlineRadioPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected List<InlineRadioPreferenceElement> getElements() {
        // The list is filled only when empty, so the buttons are made once. The order added,
        // quarter to full, is the order the elements are returned in.
        if (elements.isEmpty()) {
            final OpacityInlineRadioPreferenceElement quarter = new OpacityInlineRadioPreferenceElement(getContext());
            final OpacityInlineRadioPreferenceElement half = new OpacityInlineRadioPreferenceElement(getContext());
            final OpacityInlineRadioPreferenceElement threeQuarter = new OpacityInlineRadioPreferenceElement(
                    getContext());
            final OpacityInlineRadioPreferenceElement full = new OpacityInlineRadioPreferenceElement(getContext());
            quarter.setOpacity(ClosedCaptionOpacity.QUARTER);
            half.setOpacity(ClosedCaptionOpacity.HALF);
            threeQuarter.setOpacity(ClosedCaptionOpacity.THREE_QUARTER);
            full.setOpacity(ClosedCaptionOpacity.FULL);
            elements.add(quarter);
            elements.add(half);
            elements.add(threeQuarter);
            elements.add(full);
        }
        return elements;
    }

    private static class OpacityInlineRadioPreferenceElement extends Button implements InlineRadioPreferenceElement {
        private ClosedCaptionOpacity opacity;

        /**
         * All three constructors call initialize, so a button gets the same styling however it is
         * created.
         */
        public OpacityInlineRadioPreferenceElement(final Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initialize();
        }

        public OpacityInlineRadioPreferenceElement(final Context context, AttributeSet attrs) {
            super(context, attrs);
            initialize();
        }

        public OpacityInlineRadioPreferenceElement(final Context context) {
            super(context);
            initialize();
        }

        private void initialize() {
            final Resources res = getResources();
            // The label font is fixed and does not follow the chosen caption font.
            setTypeface(ClosedCaptionFont.PROPORTIONAL_SANS.getTypeface());
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to keep
            // it from being scaled a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.preference_text_size));
            setPadding(res.getDimensionPixelSize(R.dimen.inline_radio_button_padding_left),
                    res.getDimensionPixelSize(R.dimen.inline_radio_button_padding_top),
                    res.getDimensionPixelSize(R.dimen.inline_radio_button_padding_right),
                    res.getDimensionPixelSize(R.dimen.inline_radio_button_padding_bottom));
            setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            // Width, height and margins come from dimension resources, and as LinearLayout
            // parameters they take effect inside a LinearLayout parent.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.inline_radio_button_width),
                    res.getDimensionPixelSize(R.dimen.inline_radio_button_height));
            params.setMargins(res.getDimensionPixelSize(R.dimen.inline_radio_button_margin_left),
                    res.getDimensionPixelSize(R.dimen.inline_radio_button_margin_top),
                    res.getDimensionPixelSize(R.dimen.inline_radio_button_margin_right),
                    res.getDimensionPixelSize(R.dimen.inline_radio_button_margin_bottom));
            setLayoutParams(params);
            // Each new button starts unchecked, which also leaves it clickable.
            uncheck();
        }

        /**
         * Must be called before getValue, since opacity is null until then.
         */
        public void setOpacity(final ClosedCaptionOpacity opacity) {
            this.opacity = opacity;
            setText(opacity.getPercent());
            // The tag is set only after opacity is assigned, because getValue reads it; the tag
            // then equals the enum name.
            setTag(getValue());
        }

        @Override
        public void check() {
            // Not clickable while checked. The pressed, activated and selected flags drive the
            // button's state drawables, and the text color switches to the selected color.
            setClickable(false);
            setPressed(true);
            setActivated(true);
            setSelected(true);
            setTextColor(getResources().getColor(R.color.selected_text));
        }

        @Override
        public void uncheck() {
            // Clickable again, with all three state flags cleared and the unselected text color
            // restored.
            setClickable(true);
            setPressed(false);
            setActivated(false);
            setSelected(false);
            setTextColor(getResources().getColor(R.color.unselected_text));
        }

        @Override
        public String getValue() {
            // The value is the enum constant's name, such as HALF.
            return opacity.name();
        }

        @Override
        public View getView() {
            // The button is its own view, so the superclass adds this object directly.
            return this;
        }
    }

}
