package com.amazon.cloud9.preferences;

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

/** An ArrayAdapter to show Drawables with a check box. */
public class DrawableArrayAdapter extends ArrayAdapter<CharSequence> implements View.OnClickListener {
    /** The position of the item that is initially checked. */
    private int index;

    /** The DrawableListPreference associated with this adapter. */
    private final DrawableListPreference listPreference;

    /** The resources containing drawables for the DrawableArrayAdapter. */
    private final List<Drawable> resources;

    /** The list of checkboxes. */
    private final List<CheckBox> checkBoxes = new ArrayList<CheckBox>();

    /**
     * Each call inflates a new row and ignores convertView. Each call also appends another
     * checkbox to checkBoxes, so the list keeps every row ever built.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The context must be an Activity, or this cast throws ClassCastException.
        final LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        final View drawableListItem = inflater.inflate(R.layout.drawable_list_item, parent, false);
        drawableListItem.setOnClickListener(this);
        // Entry values, labels and drawables are indexed by the same position, so all three must
        // have the same length.
        drawableListItem.setTag(listPreference.getEntryValues()[position]);

        final TextView textView = (TextView) drawableListItem.findViewById(R.id.text_view);
        textView.setText(getItem(position));

        final CheckBox checkBox = (CheckBox) drawableListItem.findViewById(R.id.checkbox);
        // index is only the position checked when the dialog opens.
        checkBox.setChecked(position == index);
        checkBox.setOnClickListener(this);
        // Read back in onClick to report which position was chosen.
        checkBox.setTag(R.id.item_position, position);
        checkBoxes.add(checkBox);

        final ImageView imageView = (ImageView) drawableListItem.findViewById(R.id.image);
        imageView.setImageDrawable(resources.get(position));

        return drawableListItem;
    }

    @Override
    public void onClick(final View v) {
        // Unchecking every checkbox seen so far keeps at most one checked.
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setChecked(false);
        }
        // v is either the row or its checkbox. findViewById matches the view itself when the ids
        // match, so both cases find the checkbox.
        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);
        checkBox.setChecked(true);
        listPreference.setResult((Integer) checkBox.getTag(R.id.item_position));
    }

    /**
     * Instantiates a new drawable array adapter.
     *
     * @param context the context
     * @param textViewResourceId the text view resource id
     * @param objects the objects
     * @param resources the resources
     * @param index the index
     * @param listPreference the ListPreference
     */
    public DrawableArrayAdapter(final Context context, final int textViewResourceId, final CharSequence[] objects,
        final List<Drawable> resources, final int index, final DrawableListPreference listPreference) {
        super(context, textViewResourceId, objects);
        this.index = index;
        this.resources = resources;
        this.listPreference = listPreference;
    }
}
