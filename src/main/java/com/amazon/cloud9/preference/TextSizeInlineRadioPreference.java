/*
 * Offers closed-caption text size as a row of five button elements, SMALLER through LARGER, for
 * the inline radio base class. The constructor seeds the current value from ClosedCaptionSettings
 * by this preference's key, and getElements creates the buttons only on its first call. Each
 * button shows the same sample letters drawn at the size it stands for and reports the
 * ClosedCaptionSize name as its value.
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
import com.amazon.cloud9.closedcaption.ClosedCaptionSettings;
import com.amazon.cloud9.closedcaption.ClosedCaptionSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Preference which handles text size options. Each option is it's own radio
 * button with a check indicating the current value.
 */
public class TextSizeInlineRadioPreference extends AbstractInlineRadioPreference {
    /**
     * Empty until getElements fills it, then reused on every later call.
     */
    private List<InlineRadioPreferenceElement> elements = new ArrayList<InlineRadioPreferenceElement>();

    public TextSizeInlineRadioPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after super so that getKey returns the key taken from the XML attributes.
        initialize();
    }

    public TextSizeInlineRadioPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialize() {
        ClosedCaptionSettings settings = ClosedCaptionSettings.getInstance();      
        setCurrentValue(settings.currentValueFromKey(getKey()));
    }

    @Override
    protected List<InlineRadioPreferenceElement> getElements() {
        // This guard makes the five buttons get created once. Repeated calls return the same
        // instances with whatever checked state they hold.
        if (elements.isEmpty()) {
            TextSizeInlineRadioPreferenceElement smaller = new TextSizeInlineRadioPreferenceElement(getContext());
            TextSizeInlineRadioPreferenceElement small = new TextSizeInlineRadioPreferenceElement(getContext());
            TextSizeInlineRadioPreferenceElement normal = new TextSizeInlineRadioPreferenceElement(getContext());
            TextSizeInlineRadioPreferenceElement large = new TextSizeInlineRadioPreferenceElement(getContext());
            TextSizeInlineRadioPreferenceElement larger = new TextSizeInlineRadioPreferenceElement(getContext());

            // Each call sets the element's size, font size and id at once, so only the add order
            // below decides the display order.
            smaller.setTextSize(ClosedCaptionSize.SMALLER);
            small.setTextSize(ClosedCaptionSize.SMALL);
            normal.setTextSize(ClosedCaptionSize.NORMAL);
            large.setTextSize(ClosedCaptionSize.LARGE);
            larger.setTextSize(ClosedCaptionSize.LARGER);
            
            // Add the elements to the list so they are added to the LinearLayout in the given order
            elements.add(smaller);
            elements.add(small);
            elements.add(normal);
            elements.add(large);
            elements.add(larger);
        }
        return elements;
    }

    /**
     * Custom button which mirrors a {@link ClosedCaptionSize} to display
     * the text relative to itself.
     */
    private static class TextSizeInlineRadioPreferenceElement
                              extends Button
                              implements InlineRadioPreferenceElement {
        /**
         * Null until setTextSize(ClosedCaptionSize) runs, and getValue needs it.
         */
        ClosedCaptionSize size;

        public TextSizeInlineRadioPreferenceElement(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initialize();
        }

        public TextSizeInlineRadioPreferenceElement(Context context, AttributeSet attrs) {
            super(context, attrs);
            initialize();
        }

        public TextSizeInlineRadioPreferenceElement(Context context) {
            super(context);
            initialize();
        }

        private void initialize() {
            Resources res = this.getResources();

            // Every option shows the same sample text, so only the drawn size tells the options
            // apart.
            this.setText(res.getString(R.string.sample_letters));
            this.setClickable(true);

            this.setTypeface(ClosedCaptionFont.PROPORTIONAL_SANS.getTypeface());

            this.setPadding(res.getDimensionPixelSize(R.dimen.inline_radio_button_padding_horizontal),
                            res.getDimensionPixelSize(R.dimen.inline_radio_button_padding_vertical),
                            res.getDimensionPixelSize(R.dimen.inline_radio_button_padding_horizontal),
                            res.getDimensionPixelSize(R.dimen.inline_radio_button_padding_vertical));

            this.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.setLayoutParams(params);

            // Buttons start unchecked, with white text and clickable.
            uncheck();
        }

        public void setTextSize(ClosedCaptionSize size) {
            this.size = size;
            // This calls TextView.setTextSize(float), not this method, because the argument is a
            // number. That overload reads the value as scaled pixels, so the preview follows the
            // user's font scale.
            this.setTextSize(size.getScalablePixels());
            // The view id is the hash of the enum name, for example "NORMAL".hashCode(), which
            // gives each size an id derived from its name.
            this.setId(getValue().hashCode());
        }

        @Override
        public void check() {
            // A checked button cannot be clicked again, and it shows orange text with the pressed,
            // activated and selected states set. uncheck reverses all five changes.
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
            // Returns the enum name, the same string whose hash became the view id.
            return size.name();
        }

        @Override
        public View getView() {
            return this;
        }
    }
}
