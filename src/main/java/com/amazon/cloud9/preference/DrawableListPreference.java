package com.amazon.cloud9.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amazon.cloud9.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom dialog {@link DialogPreference} for displaying a list along with
 * associating drawables for each entry. This designed to be a drop in
 * replacement for {@link ListPreference}.
 *
 * Resources for entries and drawables can be specified through the custom
 * attributes.
 *
 * Corresponding attributes:
 * <br> entryDrawables: id to TypedArray resource. This check your array values
 * and calls the appropriate getter to get a {@link Drawable}
 * <br> entryDependencyValues: id to TypedArray resource. Each value is a boolean
 * value which represents the current preferences value should be dependent or
 * not.
 *
 * Attribute <code>entries</code> from {@link ListPreference} can also be used.
 *
 */
public class DrawableListPreference extends ListPreference {
    /**
     * Read by entry position in changeWidgetLayout, so the order here follows the order of the
     * drawable array.
     */
    private final List<Drawable> resources;
    /**
     * Stays empty when entryDependencyValues is not set, and then no dependency change is ever
     * sent.
     */
    private final List<Boolean> dependencyValues;
    /**
     * The last view passed to onBindView. setResult uses it to update the summary after a choice.
     * It is null until the first bind.
     */
    private View parentView;

    public DrawableListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        resources = new ArrayList<Drawable>();
        dependencyValues = new ArrayList<Boolean>();

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DrawableListPreference);

        //dependency values are client specific attributes
        //loops through and adds all the values to the dependency values
        //values that can't be read as booleans default to false
        int dependencyValuesId = attributes.getResourceId(1, -1);
        // -1 is the default when the attribute is absent. In that case dependencyValues stays
        // empty.
        if (dependencyValuesId != -1) {
            TypedArray dependenciesArray = getContext().getResources().obtainTypedArray(dependencyValuesId);
            for (int i = 0; i < dependenciesArray.length(); i++) {
                dependencyValues.add(dependenciesArray.getBoolean(i, false));
            } 
            // Return the array to the framework once all values are copied out. It must not be
            // read after this.
            dependenciesArray.recycle();
        }     

        //cycle through the array and add the resources
        int drawables = attributes.getResourceId(0, -1);
        TypedArray drawablesArray = getContext().getResources().obtainTypedArray(drawables);
        try {
            for (int i = 0; i < drawablesArray.length(); i++) {
                TypedValue drawableValue = drawablesArray.peekValue(i);
                // Only string items, which getDrawable loads, and color items add a drawable.
                // Items of other types add nothing.
                switch (drawableValue.type) {
                    case TypedValue.TYPE_STRING:
                        resources.add(drawablesArray.getDrawable(i));
                        break;
                    case TypedValue.TYPE_INT_COLOR_ARGB4:
                    case TypedValue.TYPE_INT_COLOR_ARGB8:
                    case TypedValue.TYPE_INT_COLOR_RGB4:
                    case TypedValue.TYPE_INT_COLOR_RGB8:
                        int color = drawablesArray.getColor(i, R.color.white);
                        // Each color item gets its own color_swatch drawable, tinted to that
                        // color.
                        GradientDrawable  gd = (GradientDrawable) context.getResources().getDrawable(R.drawable.color_swatch);

                        // mutate first so the color isn't shared with other color swatches
                        gd.mutate();
                        gd.setColor(color);
                        resources.add(gd);
                        break;
                }
           }
        }
        finally {
           // Runs even if getDrawable or the cast throws, so both typed arrays are always
           // recycled.
           drawablesArray.recycle();
           attributes.recycle();
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // -1 when the stored value matches no entry value. The adapter then receives -1 as its
        // selected index.
        int index = findIndexOfValue(getSharedPreferences().getString(getKey(), ""));
        ListAdapter listAdapter = new DrawableArrayAdapter(getContext(), R.layout.drawable_list_item,
                                                        getEntries(), resources, index, this);
        builder.setAdapter(listAdapter,  this);
        super.onPrepareDialogBuilder(builder);
    }

    /**
     * Set the result of the choice. This will also persist the value, dismiss
     * the list dialog and notify the dependencies.
     */
    void setResult(int itemPosition) {
        // Writes the entry value straight to shared preferences. itemPosition must be a valid
        // index into entryValues.
        this.persistString(String.valueOf(getEntryValues()[itemPosition]));
        // The dialog may be null or already closed when this is called.
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }

        // The summary is refreshed first, then dependents are notified for the same position.
        changeWidgetLayout(parentView, itemPosition);
        updateDependencies(itemPosition);
    }

    /**
     * Binds the base {@link ListPreference} view and then sets the id of
     * the base view to the hash of {@link ListPreference}'s key.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        parentView = view;
        //apparently when using a custom ListPreference the view support argument to setLayoutParams is useless     
        // we'll have to override the width
        parentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                view.getResources().getDimensionPixelSize(R.dimen.custom_preference_row_height)));

        // Gives the row an id derived from its key, so the row can be looked up by key.
        view.setId(getKey().hashCode());

        // Reads the stored value on every bind, so the row always shows what is persisted.
        int indexOfValue = findIndexOfValue(getSharedPreferences().getString(getKey(), ""));
        changeWidgetLayout(view, indexOfValue);
        updateDependencies(indexOfValue);
    }

    private void updateDependencies(int position) {
        // Skipped when no dependency array was given or the value has no entry. Otherwise the
        // dependency array needs an item for every position that can be passed in.
        if (!dependencyValues.isEmpty() && position >= 0) {
            // A true value disables the dependent preferences while this entry is selected.
            notifyDependencyChange(dependencyValues.get(position).booleanValue());
        }
    }

    /**
     * Change the view layout with the correct summary based on the value.
     * @param view the base preference layout
     * @param position position to get the values from entries and arrays
     */
    void changeWidgetLayout(View view, int position) {
        // -1 leaves the image and summary exactly as they were.
        if (position >= 0) {            
            ImageView widgetImage = (ImageView)view.findViewById(R.id.widget_image);
            if (widgetImage != null) {
                widgetImage.setImageDrawable(resources.get(position));
                // The drawable is still set for DEFAULT and NONE, but the image is hidden for
                // those two values.
                if (!"DEFAULT".equals(getEntryValues()[position]) && !"NONE".equals(getEntryValues()[position])) {
                    widgetImage.setVisibility(View.VISIBLE);
                } else {
                    widgetImage.setVisibility(View.GONE);
                }
            }
            
            TextView widgetSummary = (TextView)view.findViewById(R.id.widget_summary);
            if (widgetSummary != null) {
                widgetSummary.setText(getEntries()[position]);
            }
        }
    }
}
