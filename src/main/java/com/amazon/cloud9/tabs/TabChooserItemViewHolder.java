package com.amazon.cloud9.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.google.common.base.Strings;

/**
 * This class represents the view holder pattern for individual tab chooser items, and acts as an
 * abstraction layer to the view parameters the ViewHolder is bound to, and the underlying values for the list
 * item, which are typically bound to the underlying ViewHolder by the associated adapter in bindView().
 */
@SuppressLint("ViewConstructor")
public class TabChooserItemViewHolder {
    /**
     * Tag key holding the tab id as a Long on both the item view and its close button.
     * TabChooserContextMenu reads it back.
     */
    public static final int TAB_ID_TAG = R.id.tab_chooser_item_tab_id_tag;

    // Used to look up the close button's content description strings
    private final Context context;
    private final View view;

    // Views bound by this wrapper
    private final View closeBtn;
    private final ImageView screenshotView;
    private final TextView titleView;
    private final TextView subtitleView;

    public TabChooserItemViewHolder(Context context, View view) {
        this.context = context;
        this.view = view;

        closeBtn = view.findViewById(R.id.close_button);
        screenshotView = (ImageView) view.findViewById(R.id.image);
        titleView = (TextView) view.findViewById(R.id.primary_text);
        subtitleView = (TextView) view.findViewById(R.id.secondary_text);
    }

    /**
     * Set the tab id into the relevant tags in the associated views (view and its close button)
     * @param tabId the id of the bound tab
     */
    void setTabId(long tabId) {
        // The close button carries the id too, since its click listener receives only the button
        // view.
        view.setTag(TAB_ID_TAG, Long.valueOf(tabId));
        closeBtn.setTag(TAB_ID_TAG, Long.valueOf(tabId));
    }

    /**
     * Bind a drawable image to the associated view. Typically a scaled screenshot for the tab.
     */
    void setImage(Drawable image) {
        screenshotView.setImageDrawable(image);
    }

    /**
     * Set the title into the appropriate views (closeBtn and title view). The closeBtn gets
     * a content description so that TalkBack will describe it in a more user friendly way.
     */
    void setTitle(String title) {
        // A null or empty title clears the title text and gives the close button the
        // default description.
        if (!Strings.isNullOrEmpty(title)) {
            titleView.setText(title);
            closeBtn.setContentDescription(context.getResources().getString(R.string.tab_chooser_item_close_tab, title));
        } else {
            titleView.setText(title);
            closeBtn.setContentDescription(context.getResources().getString(R.string.tab_chooser_item_close_tab_default, title));
        }
    }

    /**
     * Set the subtitle into the subtitle view
     */
    void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    /**
     * Set the close click listener into the close button. If the closeBtn is to be hidden,
     * pass in null for onCloseClickListener.
     */
    void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        closeBtn.setOnClickListener(onCloseClickListener);

        if (onCloseClickListener == null) {
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift.
            closeBtn.setVisibility(View.INVISIBLE);
        } else {
            closeBtn.setVisibility(View.VISIBLE);
        }
    }
}
