package com.amazon.cloud9.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.closedcaption.ClosedCaptionFont;

/**
 * Custom dialog {@link DialogPreference} for displaying a list of the
 * different fonts for the closed caption display. This handles using the
 * corresponding font in the label and in the preference display.
 * 
 * This is considered a hardcoded implementation and should only be used for
 * displaying the closed caption fonts.
 * 
 */
public class FontListPreference extends ListPreference {
    /**
     * Index-aligned with the entries and entry values built in the constructor, in
     * ClosedCaptionFont.values() order.
     */
    private final Typeface[] entryTypefaces;
    private View parentView;

    public FontListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Entries and values always come from ClosedCaptionFont. Entries given in XML are replaced
        // here.
        ClosedCaptionFont[] fonts = ClosedCaptionFont.values();
        CharSequence entries[] = new CharSequence[fonts.length];
        CharSequence entryValues[] = new CharSequence[fonts.length];
        entryTypefaces = new Typeface[fonts.length];
        for(int i = 0; i < fonts.length; i++) {
            entries[i] = context.getResources().getString(fonts[i].getLabelResource());
            // The persisted value is the enum constant's name, so a stored string must match a
            // name exactly to be found.
            entryValues[i] = fonts[i].name();
            entryTypefaces[i] = fonts[i].getTypeface();
        }
        setEntries(entries);
        setEntryValues(entryValues);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // With nothing stored, the DEFAULT font is the one shown as checked.
        int index = findIndexOfValue(getSharedPreferences().getString(getKey(), ClosedCaptionFont.DEFAULT.name()));
        ListAdapter listAdapter = new FontArrayAdapter(getContext(),
                                                        R.layout.font_list_item, getEntries(),
                                                        entryTypefaces, index, this);
        builder.setAdapter(listAdapter,  this);
        super.onPrepareDialogBuilder(builder);
    }

    /**
     * Handle result. Sets the result, closes the dialog, and updates the view.
     * 
     * @param itemPosition the result of the choosen item.
     */
    void setResult(int itemPosition) {
        // setValue persists the value and also keeps ListPreference's current value in step.
        setValue(String.valueOf(getEntryValues()[itemPosition]));
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }

        // parentView is the view from the last bind.
        changeWidgetLayout(parentView, itemPosition);
    }
    
    /**
     * Bind the view and show the summary in the corresponding font
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        parentView = view;

        //apparently when using a custom ListPreference the view support argument to setLayoutParams is useless     
        // we'll have to override the width
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                view.getResources().getDimensionPixelSize(R.dimen.custom_preference_row_height)));

        view.setId(getKey().hashCode());

        // Uses the same DEFAULT fallback as the dialog, so the summary and the checked row agree.
        int indexOfValue = findIndexOfValue(this.getSharedPreferences().getString(this.getKey(), ClosedCaptionFont.DEFAULT.name()));
        changeWidgetLayout(view, indexOfValue);
    }

    /**
     * Change the widget layout summary
     * @param view base view
     * @param position position to get the values from entries and arrays
     */
    void changeWidgetLayout(View view, int position) {
        if (position >= 0) {
            TextView widgetSummary = (TextView)view.findViewById(R.id.widget_summary);
            if (widgetSummary != null) {
               widgetSummary.setText(getEntries()[position]);
               // The summary is drawn in the selected font itself.
               widgetSummary.setTypeface(entryTypefaces[position]);
            }
        }
    }
}
