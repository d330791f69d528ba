/*
 * Turns autofill profiles into two-line rows inflated from the layout resource given at
 * construction. The adapter loads no profiles itself, so items reach it only through the
 * ArrayAdapter methods.
 */
package com.amazon.cloud9.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.android.webkit.AmazonAutofillProfile;
import com.amazon.cloud9.R;
import com.google.common.base.Joiner;

/**
 * The saved autofill profiles, one row each: the name over the street address and city.
 */
public class AutofillProfileAdapter extends ArrayAdapter<AmazonAutofillProfile> {

    /**
     * getView inflates its rows from this layout, which must contain text views with the ids title
     * and subtitle.
     */
    private final int resource;

    public AutofillProfileAdapter(final Context context, final int resource) {
        super(context, resource);
        this.resource = resource;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Reuses a recycled row when one is given. skipNulls drops missing parts, so first "Ann",
        // middle null and last "Lee" read "Ann Lee", and a null street leaves only the city.
        final View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        final AmazonAutofillProfile profile = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(Joiner.on(' ').skipNulls()
                .join(profile.getFirstName(), profile.getMiddleName(), profile.getLastName()));
        ((TextView) view.findViewById(R.id.subtitle)).setText(Joiner.on(", ").skipNulls()
                .join(profile.getStreetAddress(), profile.getCity()));
        return view;
    }
}
