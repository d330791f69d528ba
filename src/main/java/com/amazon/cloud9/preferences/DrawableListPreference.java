/*
 * Shows a list preference whose dialog rows and bound settings row show a drawable or a color
 * swatch for each entry, and whose choice can switch its dependent preferences. The constructor
 * fills resources from a styled array attribute and, if one is given, dependencyValues from a
 * boolean array; both are meant to line up index for index with getEntries().
 * onPrepareDialogBuilder hands the entries, drawables, current index and this preference to
 * DrawableArrayAdapter. setResult then stores the chosen value, closes the dialog, redraws
 * parentView and pushes the dependency state. parentView is set only in onBindView, so the row
 * must be bound before a choice is made.
 */
package com.amazon.cloud9.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
 * A ListPreference that allows for either a color or an image as the list entry
 * rather than text.  Each entry should have a resource id corresponding to
 * a color or a drawable.  Additionally, this
 * can enable or disable other items on the list as a dependency.
 */
public class DrawableListPreference extends ListPreferenceSetting {
    /**
     * If this array is empty, no action should be taken on the dependencies.
     */
    private final List<Boolean> dependencyValues;

    /**
     * This list maps directly to getEntries().
     */
    private final List<Drawable> resources;

    /*
     * The view this preference is bound to.
     */
    private View parentView;

    public DrawableListPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.resources = new ArrayList<Drawable>();
        this.dependencyValues = new ArrayList<Boolean>();
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DrawableListPreference);
        // Attribute index 1 holds the optional boolean array; -1 means it is absent,
        // dependencyValues stays empty, and updateDependencies then does nothing.
        final int dependencyValuesId = attributes.getResourceId(1, -1);
        if (dependencyValuesId != -1) {
            final TypedArray typedArray = context.getResources().obtainTypedArray(dependencyValuesId);
            for (int i = 0; i < typedArray.length(); i++) {
                // An index with no value reads as false.
                this.dependencyValues.add(typedArray.getBoolean(i, false));
            }
            typedArray.recycle();
        }
        // Attribute index 0 holds the array that supplies one drawable or color per entry.
        final int drawables = attributes.getResourceId(0, -1);
        final TypedArray typedArray = context.getResources().obtainTypedArray(drawables);
        try {
            for (int i = 0; i < typedArray.length(); i++) {
                final TypedValue value = typedArray.peekValue(i);
                // The resolved value type decides how each item becomes a drawable: a drawable
                // file reference resolves to TYPE_STRING (its file path), and any of the four
                // color formats becomes a tinted swatch.
                switch (value.type) {
                case TypedValue.TYPE_STRING:
                    resources.add(typedArray.getDrawable(i));
                    break;
                case TypedValue.TYPE_INT_COLOR_ARGB8:
                case TypedValue.TYPE_INT_COLOR_RGB8:
                case TypedValue.TYPE_INT_COLOR_ARGB4:
                case TypedValue.TYPE_INT_COLOR_RGB4:
                    // if it is a color, make a swatch out of it.
                    final int color = typedArray.getColor(i, R.color.white);
                    final GradientDrawable gd = (GradientDrawable) context.getResources().getDrawable(
                            R.drawable.color_swatch);
                    // mutate() gives this swatch its own state, so setColor does not recolor every
                    // other drawable loaded from color_swatch.
                    gd.mutate();
                    gd.setColor(color);
                    resources.add(gd);
                    break;
                // A skipped item makes resources shorter than the entries, so every later entry is
                // shown with the drawable of the entry after it.
                default:
                    // do not add it to the list.
                }
            }
        } finally {
            // Both arrays are recycled in finally, so they are released even if loading a drawable
            // throws.
            typedArray.recycle();
            attributes.recycle();
        }
    }

    @Override
    protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        // With no persisted value the empty string matches no entry, findIndexOfValue returns -1,
        // and the adapter gets -1 as its selected index.
        final int index = findIndexOfValue(getPersistedString(""));
        final ListAdapter listAdapter = new DrawableArrayAdapter(getContext(), R.layout.drawable_list_item,
                getEntries(), resources, index, this);
        builder.setAdapter(listAdapter, this);
        // ListPreference's own builder setup runs after the custom adapter and click listener are
        // set.
        super.onPrepareDialogBuilder(builder);
    }

    /**
     * itemPosition must index both getEntryValues() and resources. The value is written with
     * persistString, which goes through PreferenceSettingHelper, and the bound row and dependents
     * are then brought in line with it.
     */
    void setResult(final int itemPosition) {
        persistString(String.valueOf(getEntryValues()[itemPosition]));
        getDialog().dismiss();
        changeWidgetLayout(parentView, itemPosition);
        updateDependencies(itemPosition);
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);
        this.parentView = view;
        // Each bound row is given the full list width and a fixed height from
        // custom_preference_row_height.
        parentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, view.getResources()
                .getDimensionPixelSize(R.dimen.custom_preference_row_height)));
        // The view id comes from the key's hash, so a preference must have a key; a null key
        // throws here.
        view.setId(getKey().hashCode());
        final int index = findIndexOfValue(getPersistedString(""));
        changeWidgetLayout(view, index);
        // Dependents are updated only when the persisted value matches an entry, since -1 is not a
        // valid index into dependencyValues.
        if (index >= 0) {
            updateDependencies(index);
        }
    }

    private void updateDependencies(final int position) {
        // When the array is present, position must be within it. The flag is passed as
        // notifyDependencyChange's disableDependents argument: with an array of false and true,
        // choosing entry 1 disables the dependents and choosing entry 0 enables them.
        if (!dependencyValues.isEmpty()) {
            notifyDependencyChange(dependencyValues.get(position));
        }
    }

    /**
     * A negative position, meaning no matching value, leaves the view unchanged. Each widget is
     * looked up by id and skipped if the layout lacks it.
     */
    void changeWidgetLayout(final View view, final int position) {
        if (position >= 0) {
            final ImageView widgetImage = (ImageView) view.findViewById(R.id.widget_image);
            if (widgetImage != null) {
                widgetImage.setImageDrawable(resources.get(position));
                // The entry values DEFAULT and NONE hide the image, while the summary text is
                // still set below.
                if ("DEFAULT".equals(getEntryValues()[position]) || "NONE".equals(getEntryValues()[position])) {
                    widgetImage.setVisibility(View.GONE);
                } else {
                    widgetImage.setVisibility(View.VISIBLE);
                }
            }

            final TextView widgetSummary = (TextView) view.findViewById(R.id.widget_summary);
            if (widgetSummary != null) {
                widgetSummary.setText(getEntries()[position]);
            }
        }
    }

}
