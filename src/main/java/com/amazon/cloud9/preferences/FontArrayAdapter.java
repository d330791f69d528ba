package com.amazon.cloud9.preferences;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.amazon.cloud9.R;

import java.util.Arrays;
import java.util.List;

/**
 * Adapter for the font dialog. Each row shows its label in its own typeface, and a tap reports the
 * row's position to the owning FontListPreference.
 */
public class FontArrayAdapter extends ArrayAdapter<CharSequence> implements View.OnClickListener {
    private final List<Typeface> entryTypefaces;
    private final FontListPreference listPreference;
    private int index;

    /**
     * Constructor.  The entries of this {@link android.widget.ArrayAdapter} must be the
     * same length as the entryValues.  Any deviation from that rule will cause undefined
     * behavior.
     *
     * @param context An Activity context.
     * @param  textViewResourceId The resource id of the text view.
     * @param entries The entries for the array adapter.  This must be the same length as entryValues.
     * @param  entryTypefaces The typefaces for the array adapter.  This must be the same length as entries.
     * @param index The index that should be selected by default.
     * @param listPreference The parent ListPreference.  This will get updated when something is selected.
     */
    public FontArrayAdapter(final Context context, final int textViewResourceId, final CharSequence[] entries,
            Typeface[] entryTypefaces, int index, final FontListPreference listPreference) {
        super(context, textViewResourceId, entries);
        this.index = index;
        this.entryTypefaces = Arrays.asList(entryTypefaces);
        this.listPreference = listPreference;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Casts the context to Activity to reach its inflater, so this adapter needs an Activity
        // context. convertView is never reused, and every call inflates a fresh row.
        final View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.font_list_item, parent, false);
        view.setOnClickListener(this);
        // this is the entry value in the ListPreference entries.
        view.setTag(listPreference.getEntryValues()[position]);

        final CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.checked_text_view);
        checkedTextView.setText(getItem(position));
        // Only the row at index is checked, so an index of -1 checks none.
        checkedTextView.setChecked(position == index);
        checkedTextView.setOnClickListener(this);
        // The position is stored under a tag key so onClick can read it back from the tapped view.
        checkedTextView.setTag(R.id.item_position, Integer.valueOf(position));
        checkedTextView.setTypeface(entryTypefaces.get(position));
        return view;
    }

    @Override
    public void onClick(final View v) {
        // Both the row and its text view use this listener. findViewById on the text view returns
        // the text view itself, so either click finds the CheckedTextView.
        final CheckedTextView checkedTextView = (CheckedTextView) v.findViewById(R.id.checked_text_view);
        checkedTextView.setChecked(true);
        listPreference.setResult((Integer) checkedTextView.getTag(R.id.item_position));
    }

}
