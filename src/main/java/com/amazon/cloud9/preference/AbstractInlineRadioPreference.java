/*
 * A preference that shows its choices as a row of checkable views inside its own layout and stores
 * the chosen element's value as a string. Subclasses supply the elements through getElements and
 * the starting value through setCurrentValue. onCreateView places each element in the row,
 * attaches the shared click listener and checks the element whose value matches. A click records
 * and persists the clicked value, unchecks every element and checks the clicked one, so exactly
 * one stays checked.
 */
package com.amazon.cloud9.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.cloud9.R;

import java.util.List;

public abstract class AbstractInlineRadioPreference extends Preference {
    private LinearLayout layoutTarget;
    /**
     * While null, no element's value equals it, so every element is shown unchecked.
     */
    private String currentValue;

    /**
     * Implementations must be View subclasses: the click listener casts the clicked view back to
     * this interface.
     */
    protected interface InlineRadioPreferenceElement {
        public void check();
        public void uncheck();
        public String getValue();
        public View getView();
    }

    /**
     * Expected to return the same element instances on every call.
     */
    protected abstract List<InlineRadioPreferenceElement> getElements();

    public AbstractInlineRadioPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.inline_radio_preference);
    }

    public AbstractInlineRadioPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only stores the value: nothing is persisted and shown views are not re-checked until the
     * next onCreateView.
     */
    protected void setCurrentValue(String value) {
        currentValue = value;
    }

    private final View.OnClickListener onCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View element) {
            final InlineRadioPreferenceElement preferenceElement = (InlineRadioPreferenceElement) element;
            final String value = preferenceElement.getValue();
            currentValue = value;
            persistString(value);
            // Unchecking every element before checking the clicked one means the previously
            // checked element never has to be tracked.
            for (InlineRadioPreferenceElement other : getElements()) {
                other.uncheck();
            }
            preferenceElement.check();
        }
    };

    @Override
    protected View onCreateView(ViewGroup parent) {
        final View view = super.onCreateView(parent);
        layoutTarget = (LinearLayout) view.findViewById(R.id.inline_preference_row_target);
        for (InlineRadioPreferenceElement element : getElements()) {
            // A view can have only one parent: an element still in an earlier row is moved here.
            final ViewGroup elementParent = (ViewGroup) element.getView().getParent();
            if (elementParent != null) {
                elementParent.removeView(element.getView());
            }
            layoutTarget.addView(element.getView());
            element.getView().setOnClickListener(onCheckListener);
            // Each element's getValue must be non-null here, since equals is called on it.
            if (element.getValue().equals(currentValue)) {
                element.check();
            } else {
                element.uncheck();
            }
        }
        return view;
    }
}
