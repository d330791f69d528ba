/*
 * Base for a preference that shows its choices as a row of inline, radio-style views. Subclasses
 * supply the elements; onCreateView moves their views into the layout's row, wires clicks and
 * checks the element whose value matches the stored value. A click persists the new value and
 * leaves only the clicked element checked. The dependency callback greys out or re-enables the row
 * and label, and the disabled flag lets onBindView reapply that state after rebinding.
 */
package com.amazon.cloud9.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.closedcaption.ClosedCaptionSettings;

import java.util.List;

public abstract class AbstractInlineRadioPreference extends PreferenceSetting {
    private TextView preferenceLabel;
    private LinearLayout layoutTarget;
    private boolean disabled;
    /**
     * Stored value for this preference's key, loaded from the closed-caption settings; an element
     * is shown checked when its value equals it.
     */
    private String currentValue;

    protected void setCurrentValue() {
        final ClosedCaptionSettings settings = ClosedCaptionSettings.getInstance();
        currentValue = settings.currentValueFromKey(getKey());
    }

    /**
     * The view returned by getView must itself implement this interface, since click and
     * dependency handling cast the clicked or child view straight to it.
     */
    protected interface InlineRadioPreferenceElement {
        public void check();
        public void uncheck();
        public String getValue();
        public View getView();
    }

    protected abstract List<InlineRadioPreferenceElement> getElements();

    public AbstractInlineRadioPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.inline_radio_preference);
    }

    public AbstractInlineRadioPreference(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private final View.OnClickListener onCheckListener = new View.OnClickListener() {

        @Override
        public void onClick(View element) {
            InlineRadioPreferenceElement preferenceElement = (InlineRadioPreferenceElement) element;
            currentValue = preferenceElement.getValue();
            persistString(currentValue);
            // Clearing every element before checking the clicked one keeps the row to a single
            // checked choice.
            uncheckAll();
            preferenceElement.check();
        }
    };

    private void uncheckAll() {
        for(InlineRadioPreferenceElement element : getElements()) {
            element.uncheck();
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        final View view = super.onCreateView(parent);
        setCurrentValue();
        layoutTarget = (LinearLayout) view.findViewById(R.id.inline_preference_row_target);
        // The row is only filled when empty; the detach listener below empties it, so a view
        // created again repopulates it instead of duplicating children.
        if (layoutTarget.getChildCount() == 0) {
            for(InlineRadioPreferenceElement element : getElements()) {
                // A view can have only one parent, so an element still held by an earlier row is
                // detached first, or addView would throw.
                final ViewGroup elementParent = (ViewGroup) element.getView().getParent();
                if (elementParent != null) {
                    elementParent.removeView(element.getView());
                }
                layoutTarget.addView(element.getView());
                element.getView().setOnClickListener(onCheckListener);
                if (element.getValue().equals(currentValue)) {
                    element.check();
                }
            }
        }
        // Gives this row an id derived from the preference key, so rows of different preferences
        // on one screen do not share the layout's id.
        layoutTarget.setId(this.getKey().hashCode());
        layoutTarget.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                ((ViewGroup) view).removeAllViews();
            }
        });
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        preferenceLabel = (TextView) view.findViewById(android.R.id.title);

        // The views were just bound, so a disabled state recorded earlier is applied again to the
        // new label and row.
        if (disabled) {
            onDependencyChanged(findPreferenceInHierarchy(getDependency()), disabled);
        }
    }

    @Override
    public void onDependencyChanged (android.preference.Preference dependency, boolean disableDependent) {
        disabled = disableDependent;
        int textColor;
        if (disableDependent) {
            textColor = getContext().getResources().getColor(R.color.disabled_text);
        }
        else {
            textColor = getContext().getResources().getColor(R.color.enabled_text);
        }

        if (layoutTarget != null) {
            for(int i = 0; i < layoutTarget.getChildCount(); i++) {
                View childView = layoutTarget.getChildAt(i);

                childView.setClickable(!disableDependent);
                childView.setEnabled(!disableDependent);
                childView.setActivated(!disableDependent);

                if (childView instanceof TextView) {
                    ((TextView) childView).setTextColor(textColor);
                }

                //Reset the current check.
                if (!disableDependent) {
                    // Re-enabling re-checks the element matching the stored value; this cast needs
                    // every child of the row to be an element.
                    InlineRadioPreferenceElement preferenceElement = (InlineRadioPreferenceElement) childView;
                    if (preferenceElement.getValue().equals(currentValue)) {
                        preferenceElement.check();
                    }
                }
            }
        }
        if (preferenceLabel != null) {
            preferenceLabel.setTextColor(textColor);
        }
    }
}
