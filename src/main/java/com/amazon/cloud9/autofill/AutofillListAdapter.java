/*
 * Builds the rows of an autofill suggestion dropdown, each showing a suggestion's value and
 * optional label, with the divider above the row drawn as the row's background. The constructor
 * reads the divider height and colors once. getView inflates a row only when no recycled view is
 * passed in. On every call it then resets the divider height, the divider color and the label
 * visibility, since a recycled view still carries the previous row's settings.
 */
package com.amazon.cloud9.autofill;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.android.webkit.AmazonAutofillSuggestion;

import java.util.List;
import java.util.Set;

import org.chromium.base.ApiCompatibilityUtils;

public class AutofillListAdapter extends ArrayAdapter<AmazonAutofillSuggestion> {
    private final Context context;

    // Positions whose divider is drawn with the darker color.  @see dropdown_divider_color
    // and dropdown_dark_divider_color.
    private final Set<Integer> separators;

    // Divider dimensions/colors, read once from the Resources API.
    private final int dividerHeight;
    private final int dividerColor;
    private final int darkDividerColor;

    public AutofillListAdapter(
            Context context, List<AmazonAutofillSuggestion> objects,
            Set<Integer> separators) {
        super(context, R.layout.autofill_popup_text, objects);
        this.context = context;
        this.separators = separators;

        this.dividerHeight = context.getResources().getDimensionPixelSize(
                R.dimen.autofill_text_divider_height);
        this.dividerColor = context.getResources().getColor(R.color.dropdown_divider_color);
        this.darkDividerColor = context.getResources().getColor(R.color.dropdown_dark_divider_color);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.autofill_popup_text, null);
            // The divider is drawn in code as the view's background.
            ApiCompatibilityUtils.setBackgroundForView(view, new AutofillDividerDrawable());
        }

        AmazonAutofillSuggestion item = getItem(position);
        ((TextView) view.findViewById(R.id.autofill_name)).setText(item.getValue());

        // Adjust the background, which includes the "divider" associated with each entry in the list.
        AutofillDividerDrawable divider = (AutofillDividerDrawable) view.getBackground();
        // The first item in the list has no divider.
        if (position == 0) {
            // Height is set back to 0 rather than left alone, because a recycled view may come
            // from a row that had a divider.
            divider.setHeight(0);
        } else {
            divider.setHeight(dividerHeight);
            // For example, with separators {2}, row 1 gets the normal color and row 2 the dark
            // one.
            if (separators.contains(position)) {
                divider.setColor(darkDividerColor);
            } else {
                divider.setColor(dividerColor);
            }
        }

        TextView subLabelTextView = (TextView) view.findViewById(R.id.autofill_label);
        String subLabel = item.getLabel();
        if (TextUtils.isEmpty(subLabel)) {
            // GONE rather than INVISIBLE, so a row without a label reserves no space for it.
            // VISIBLE has to be set again in the other branch because a recycled view may have
            // been hidden.
            subLabelTextView.setVisibility(View.GONE);
        } else {
            subLabelTextView.setText(subLabel);
            subLabelTextView.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
