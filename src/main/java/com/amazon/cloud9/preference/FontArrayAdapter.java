package com.amazon.cloud9.preference;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.amazon.cloud9.R;

import java.util.Arrays;
import java.util.List;

/**
 * Custom array adapter which shows each font entry in its own typeface with
 * a check on the current value. Clicks are passed on to the
 * {@link FontListPreference} given to it.
 */
public class FontArrayAdapter extends ArrayAdapter<CharSequence>
                              implements View.OnClickListener {
    /**
     * Position of the checked row. -1 checks no row.
     */
    private int index;
    private final List<Typeface> entryTypefaces;
    private final FontListPreference listPreference;

    public FontArrayAdapter(Context context, int textViewResourceId, CharSequence[] objects, Typeface[] entryTypefaces, int index, FontListPreference listPreference) {
        super(context, textViewResourceId, objects);
        this.index = index;
        // A fixed-size list backed by the given array, in the same order as the entries.
        this.entryTypefaces = Arrays.asList(entryTypefaces);
        this.listPreference = listPreference;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
        View row = inflater.inflate(R.layout.font_list_item, parent, false);

        row.setOnClickListener(this);
        row.setTag(listPreference.getEntryValues()[position]);

        CheckedTextView checkedTextView = (CheckedTextView)row.findViewById(R.id.checked_text_view);
        checkedTextView.setText(getItem(position));
        checkedTextView.setChecked(position == index);
        // Both the row and the text view send clicks here. onClick finds the text view in either
        // case, because findViewById also matches the view it is called on.
        checkedTextView.setOnClickListener(this);
        
        //set the tag to the position, this is used to mantain reference for onClick
        checkedTextView.setTag(R.id.item_position, position);
        
        checkedTextView.setTypeface(entryTypefaces.get(position));

        return row;
    }

    @Override
    public void onClick(View view) {
        CheckedTextView checkedTextView = (CheckedTextView)view.findViewById(R.id.checked_text_view);
        // Checked right away for feedback. setResult then dismisses the dialog, so other rows are
        // not unchecked here.
        checkedTextView.setChecked(true);
        listPreference.setResult((Integer) checkedTextView.getTag(R.id.item_position));
    }
}
