/*
 * Offers a list preference where several entries can be chosen, kept as a set of entry value
 * strings. values holds the current choice; setValues replaces its contents and calls
 * persistStringSet, which in ListPreferenceSetting goes through PreferenceSettingHelper.
 * showDialog puts the dialog's list into multiple choice mode and checks the rows whose entry
 * value is in values; onDialogClosed reads the checked rows back and saves them only on a positive
 * result that the change listener accepts. Entries and entry values must be set before the dialog
 * is built. Saved instance state carries values only when the preference is not persistent.
 */
package com.amazon.cloud9.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * A list preference selection setting that allows users to make multiple selections.
 *
 * @see android.preference.MultiSelectListPreference
 * @see android.preference.ListPreference
 * @see ListPreferenceSetting
 * @see ListPreferenceSettingAdapter
 */
public class MultiSelectionListPreferenceSetting extends ListPreferenceSetting {

    /**
     * {@link android.widget.ListView} for the dialog.
     */
    @CheckForNull
    private ListView listView;

    /**
     * Used only as a state holder for the selected values at the time the
     * dialog is opened. When accessing these values, you should use
     * getValues() and setValues(), which will persist the values and
     * appropriately modify this set.
     */
    final Set<String> values = new HashSet<String>();

    public MultiSelectionListPreferenceSetting(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectionListPreferenceSetting(final Context context) {
        this(context, null);
    }

    /**
     * Sets the selected items and persists them.
     * @param values The new values to set.  These are copied into this preference's set.
     */
    public void setValues(Set<String> values) {
        // The caller's set is copied into values, and that same caller set is what gets persisted.
        this.values.clear();
        this.values.addAll(values);
        persistStringSet(values);
    }

    /**
     * @return The current values.
     */
    public Set<String> getValues() {
        // This returns the live set rather than a copy, so changing it alters the selection
        // without persisting anything.
        return values;
    }

    @Override
    protected final void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        // Both arrays are needed: the adapter shows entries, while showDialog and onDialogClosed
        // map row indexes to entry values.
        if (getEntryValues() == null || getEntries() == null) {
            throw new IllegalStateException();
        }
        // super runs first, so the adapter and positive button set after it replace the
        // superclass's choices, giving the dialog check box rows and a confirm button.
        super.onPrepareDialogBuilder(builder);
        builder.setAdapter(getListAdapter(), this);
        builder.setPositiveButton(getPositiveButtonText(), this);
    }

    private ListAdapter getListAdapter() {
        // false asks for check boxes, and 0 is passed because the adapter builds its own rows.
        final ListPreferenceSettingAdapter adapter = new ListPreferenceSettingAdapter(getContext(), 0, false);
        adapter.addAll(getEntries());
        return adapter;
    }

    @Override
    protected final void showDialog(Bundle state) {
        super.showDialog(state);
        // The dialog and its list exist only once super.showDialog has run, and the list is kept
        // until onDialogClosed.
        listView = ((AlertDialog) getDialog()).getListView();
        assert listView != null;
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        final int numberOfValues = listView.getCount();
        // Row indexes are used as entry value indexes, so the list needs one row per entry value.
        // For example, with values {"b"} and entry values a, b, c, only row 1 is checked.
        for (int index = 0; index < numberOfValues; index++) {
            if (values.contains(getEntryValues()[index])) {
                listView.setItemChecked(index, true);
            }
        }
    }

    @Override
    protected final void onDialogClosed(final boolean positiveResult) {
        assert listView != null;
        final int numberOfValues = listView.getCount();
        // The checked rows are gathered even on cancel, but they are used only on a positive
        // result.
        final Set<String> newValues = new HashSet<String>();
        for (int index = 0; index < numberOfValues; index++) {
            assert listView != null;
            if (listView.isItemChecked(index)) {
                newValues.add(getEntryValues()[index].toString());
            }
        }
        if (positiveResult) {
            // The listener gets the new set and can refuse it, in which case values and storage
            // stay as they were.
            if (callChangeListener(newValues)) {
                setValues(newValues);
            }
        }
        // The list reference is dropped so it does not outlive the dialog.
        listView = null;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray typedArray, int index) {
        // The XML default is read as a text array and turned into a set of strings, so
        // android:defaultValue must point to an array.
        final Set<String> defaultValues = new HashSet<String>();
        for (final CharSequence defaultValue : typedArray.getTextArray(index)) {
            defaultValues.add(defaultValue.toString());
        }
        return defaultValues;
    }

    @Override
    protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
        // Either way the chosen set goes through setValues, so values is filled and the set is
        // persisted.
        setValues(restoreValue ? getPersistedStringSet(values) : (Set<String>) defaultValue);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference can reload its values from storage, so only the superclass state
        // is saved then.
        if (!isPersistent()) {
            // Only needed when the values are not persisted.
            final SavedState myState = new SavedState(superState);
            myState.values = getValues();
            return myState;
        }
        return superState;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Only an exact SavedState is read; any other state is passed to the superclass unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // The restored set runs through setValues, so it is copied into values and also passed to
        // persistStringSet.
        setValues(myState.values);

    }

    private static class SavedState extends BaseSavedState {
        Set<String> values;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the same order as writeToParcel: first the superclass fields, then the string
         * array. writeStringArray and createStringArrayList share one format.
         */
        public SavedState(final Parcel source) {
            super(source);
            values = new HashSet<String>();
            values.addAll(source.createStringArrayList());
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            // The set is written as an array whose order follows the HashSet and is not fixed.
            dest.writeStringArray(values.toArray(new String[0]));
        }

        /**
         * Android uses this CREATOR to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public final SavedState createFromParcel(final Parcel in) {
                return new SavedState(in);
            }

            @Override
            public final SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }

}
