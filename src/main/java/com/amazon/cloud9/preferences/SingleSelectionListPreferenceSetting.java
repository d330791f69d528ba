package com.amazon.cloud9.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * Preference dialog for showing a list of values where a user can only
 * choose one option.
 */
public class SingleSelectionListPreferenceSetting extends ListPreferenceSetting {

    public SingleSelectionListPreferenceSetting(final Context context) {
        this(context, null);
    }

    /**
     * Constructor
     * <p>
     * Initialize this object.
     *
     * @param context
     *            The context.
     * @param attrs
     *            A collection of attributes.
     */
    public SingleSelectionListPreferenceSetting(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Final so subclasses cannot drop the entries check or the custom adapter.
     */
    @Override
    protected final void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        // Both entries and entryValues must be set, for example from XML, before the dialog is
        // shown.
        if (getEntryValues() == null || getEntries() == null) {
            throw new IllegalStateException();
        }
        // The click listener is null here, so item selection is left to the superclass.
        builder.setAdapter(getListAdapter(), null);
        super.onPrepareDialogBuilder(builder);
    }

    private ListAdapter getListAdapter() {
        ListPreferenceSettingAdapter adapter = new ListPreferenceSettingAdapter(getContext(), 0, true);
        adapter.addAll(getEntries());
        return adapter;
    }
}
