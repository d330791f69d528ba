package com.amazon.cloud9.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.cloud9.R;

import javax.annotation.Nullable;

/**
 * Displays a form field for user input in a preferences layout.
 */
public class PreferenceFormField extends LinearLayout {

    private EditText field;
    private String initialValue = "";

    /**
     * Creates a new PreferenceFormField.
     *
     * @param context the application context.
     */
    public PreferenceFormField(final Context context) {
        this(context, null);
    }

    /**
     * Creates a new PreferenceFormField.
     *
     * @param context the application context.
     * @param attrs the default set of attributes.
     */
    public PreferenceFormField(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a new PreferenceFormField with a defined style.
     *
     * @param context the application context
     * @param attrs the default set of attributes
     * @param defStyle the style applied to these attributes
     */
    public PreferenceFormField(
            final Context context,
            final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);

        // Styleable indices: 0 hint, 1 maxLength, 2 inputType, 3 title, 4 summary
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.PreferenceFormField);
        // -1 marks an absent resource attribute, since real resource ids are never -1. The title
        // has no such check, so the title attribute is required: setText(-1) throws
        // Resources.NotFoundException.
        int titleId = attributes.getResourceId(3, -1);
        int summaryId = attributes.getResourceId(4,
                -1);
        int inputType = attributes.getInt(
                2,
                InputType.TYPE_CLASS_TEXT);
        int hintId = attributes.getResourceId(0, -1);
        // Without maxLength the limit is Integer.MAX_VALUE, which is no practical cap.
        int maxLength = attributes.getInt(
                1,
                Integer.MAX_VALUE);
        // Recycled only after every value is read; the TypedArray must not be touched after this.
        attributes.recycle();

        // Inflating with this as root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.preference_form_field, this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(titleId);

        if (summaryId != -1) {
            TextView summary = (TextView) findViewById(R.id.summary);
            summary.setText(summaryId);
            summary.setVisibility(View.VISIBLE);
        }

        field = (EditText) findViewById(R.id.form_field);
        if (hintId != -1) {
            field.setHint(hintId);
        }
        field.setInputType(inputType);
        // Replaces any filters set in the layout with this single length filter.
        field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    /**
     * Returns the field's value.
     *
     * @return the field's current value
     */
    public String getFieldValue() {
        return field.getText().toString();
    }

    /**
     * Initializes the field with the passed value.
     *
     * @param value the initial value
     */
    public void setFieldValue(@Nullable final String value) {
        // Null is kept as "", so a field that started from null and is still empty reports no
        // update.
        initialValue = (value == null) ? "" : value;
        field.setText(initialValue);
    }

    /**
     * Checks if the field value has been updated.
     *
     * @return true if the field value has been updated
     */
    public boolean hasUpdatedFieldValue() {
        // Compares text only: typing and then restoring the initial text counts as unchanged.
        return !initialValue.equals(getFieldValue());
    }

    /**
     * Requests focus for the form field.
     *
     * @return true if the field gains focus
     */
    public boolean requestFieldFocus() {
        return field.requestFocus();
    }
}
