/*
 * Lets the user pick a closed caption font, with the list built in code from the ClosedCaptionFont
 * constants in declaration order, so entries, entry values and entryTypefaces share one index. The
 * dialog uses FontArrayAdapter, which draws each row in its own typeface and calls setResult with
 * the clicked position. setResult stores the value, closes the dialog and restyles the row saved
 * by onBindView, so binding must come before a choice. A missing persisted value falls back to the
 * name of DEFAULT.
 */
package com.amazon.cloud9.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.closedcaption.ClosedCaptionFont;

public class FontListPreference extends ListPreferenceSetting {

    /*
     * The view this preference is bound to.
     */
    private View parentView;
    private final Typeface[] entryTypefaces;

    public FontListPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final ClosedCaptionFont[] fonts = ClosedCaptionFont.values();
        final CharSequence[] entries = new CharSequence[fonts.length];
        final CharSequence[] entryValues = new CharSequence[fonts.length];
        entryTypefaces = new Typeface[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            // The label comes from the font's string resource, while the stored value is the
            // constant's name(), so persisted strings are the constant names, such as DEFAULT.
            entries[i] = context.getResources().getString(fonts[i].getLabelResource());
            entryValues[i] = fonts[i].name();
            entryTypefaces[i] = fonts[i].getTypeface();
        }
        setEntries(entries);
        setEntryValues(entryValues);
    }

    @Override
    protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        // The DEFAULT name is the fallback, so with nothing stored the dialog opens with DEFAULT
        // checked, provided it is one of the constants.
        final int index = findIndexOfValue(getPersistedString(ClosedCaptionFont.DEFAULT.name()));
        final ListAdapter listAdapter = new FontArrayAdapter(getContext(), R.layout.font_list_item, getEntries(),
                entryTypefaces, index, this);
        builder.setAdapter(listAdapter, this);
        super.onPrepareDialogBuilder(builder);
    }

    void setResult(final int itemPosition) {
        // setValue goes through ListPreference's setter, which stores the value and refreshes the
        // preference, not through persistString alone.
        setValue(String.valueOf(getEntryValues()[itemPosition]));
        getDialog().dismiss();
        changeWidgetLayout(parentView, itemPosition);
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);
        this.parentView = view;
        parentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, view.getResources()
                .getDimensionPixelSize(R.dimen.custom_preference_row_height)));
        // The view id comes from the key's hash, so a key is required.
        view.setId(getKey().hashCode());
        final int index = findIndexOfValue(getPersistedString(ClosedCaptionFont.DEFAULT.name()));
        changeWidgetLayout(view, index);
    }

    private void changeWidgetLayout(final View view, final int position) {
        if (position >= 0) {
            final TextView widgetSummary = (TextView) view.findViewById(R.id.widget_summary);
            if (widgetSummary != null) {
                widgetSummary.setText(getEntries()[position]);
                // The summary is drawn in the chosen font itself; a -1 index leaves the row as it
                // was.
                widgetSummary.setTypeface(entryTypefaces[position]);
            }
        }
    }
}
