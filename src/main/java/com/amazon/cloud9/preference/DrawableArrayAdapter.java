package com.amazon.cloud9.preference;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.cloud9.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class that holds an array of images and texts
 * and displays them in a list view.  This class is used
 * when using a {@link DrawableListPreference} to select
 * a resource.
 */
public class DrawableArrayAdapter extends ArrayAdapter<CharSequence> implements View.OnClickListener {

    /**
     * Collects every checkbox getView ever creates and never drops any, so onClick can uncheck
     * every row built so far.
     */
    private final List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    private int index;
    private final List<Drawable> resources;
    private final DrawableListPreference listPreference;

    /**
     * Creates a new DrawableArrayAdapter.
     * 
     * @param context A context in which to run the adapter.
     * @param textViewResourceId A layout resource ID passed to the {@link ArrayAdapter}.
     *        Rows are inflated from {@link R.layout#drawable_list_item}, which defines
     *        an ImageView ({@link R.id#image}), a TextView ({@link R.id#text_view}),
     *        and a CheckBox ({@link R.id#checkbox}).
     * @param objects A list of stuff to display.
     * @param resources A set of resources that correspond to objects.
     * @param index The index of the currently selected object.
     * @param listPreference The {@link DrawableListPreference} corresponding to the elements
     *                       managed by this array adapter.
     */
    public DrawableArrayAdapter(
            final Context context, final int textViewResourceId,
            final CharSequence[] objects,
            final List<Drawable> resources, final int index, 
            final DrawableListPreference listPreference) {
        super(context, textViewResourceId, objects);
        // index is set only here. Every row built later checks the box at this position.
        this.index = index;
        this.resources = resources;
        this.listPreference = listPreference;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The context must be an Activity, or this cast throws.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        // convertView is never reused; each call inflates a new row.
        View row = inflater.inflate(R.layout.drawable_list_item, parent, false);
        row.setOnClickListener(this);
        // Entry values and drawables are read by position, so both must be at least as long as
        // objects.
        row.setTag(listPreference.getEntryValues()[position]);
        TextView textView = (TextView) row.findViewById(R.id.text_view);
        textView.setText(getItem(position));
        CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox);
        checkBox.setChecked(position == index);
        checkBox.setOnClickListener(this);
        checkBox.setTag(R.id.item_position, position);
        checkBoxes.add(checkBox);
        ImageView imageView = (ImageView) row.findViewById(R.id.image);
        imageView.setImageDrawable(resources.get(position));
        return row;
    }

    @Override
    public void onClick(final View view) {
        for (CheckBox box : checkBoxes) {
            box.setChecked(false);
        }
        // view is either the row or its checkbox. findViewById on the checkbox returns the
        // checkbox itself because the id matches.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setChecked(true);
        // Reports the position stored by getView, not the entry value.
        this.listPreference.setResult((Integer) checkBox.getTag(R.id.item_position));
    }
}
