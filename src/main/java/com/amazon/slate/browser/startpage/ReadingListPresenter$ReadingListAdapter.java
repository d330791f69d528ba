/*
 * Binds reading-list items to RecyclerView rows. The constructor sorts the item array with the
 * comparator it is given. onCreateViewHolder inflates a row, and onBindViewHolder fills it with
 * the favicon, title, unread styling and a "domain, date" description. Each bind also attaches
 * fresh listeners to the row and its remove button. The presenter supplies the activity, the icon
 * wrapper and the URL-loading delegate.
 */
package com.amazon.slate.browser.startpage;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;

import gen.base_module.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Comparator;

import org.chromium.components.favicon.LargeIconBridge;

/** Adapter creating the card view for a ReadingListItem. */
public final class ReadingListPresenter$ReadingListAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case the adapter reports zero rows.
     */
    public final ReadingListBridge$ReadingListItem[] mReadingListItems;
    public final ReadingListPresenter mPresenter;

    public ReadingListPresenter$ReadingListAdapter(ReadingListPresenter readinglistpresenter,
            ReadingListBridge$ReadingListItem[] candidates, Comparator comparator) {
        this.mPresenter = readinglistpresenter;
        this.mReadingListItems = candidates;
        if (this.mReadingListItems != null) {
            // Arrays.sort reorders the caller's array in place, so the presenter and search
            // callers pass freshly fetched arrays.
            Arrays.sort(this.mReadingListItems, comparator);
        }
    }

    @Override
    public final int getItemCount() {
        if (this.mReadingListItems == null) {
            return 0;
        }
        return this.mReadingListItems.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ReadingListPresenter$ReadingListAdapter$ViewHolder holder =
                (ReadingListPresenter$ReadingListAdapter$ViewHolder) viewHolder;
        ReadingListBridge$ReadingListItem readingListItem = this.mReadingListItems[position];
        ImageView icon = holder.mIcon;
        TextView title = holder.mTitle;
        // A recycled holder is cleared first so it does not keep showing the previous item's icon
        // while the new one loads.
        icon.setImageDrawable(null);

        String targetURL = readingListItem.mOnlineUrl;
        holder.mUrl = targetURL;
        LargeIconWrapper largeIconWrapper = this.mPresenter.mLargeIconWrapper;
        LargeIconBridge largeIconBridge = largeIconWrapper.mLargeIconBridge;
        // The icon bridge is null after the presenter's onDestroy, and then no icon is requested.
        if (largeIconBridge != null) {
            largeIconBridge.getLargeIconForStringUrl(targetURL, largeIconWrapper.mMinIconSize, holder);
        }

        // Listeners are replaced on every bind so a recycled row acts on the item it now shows.
        holder.itemView.setOnClickListener(new ReadingListPresenter$ReadingListAdapter$1(this, readingListItem));

        holder.itemView.setOnLongClickListener(new ReadingListPresenter$ReadingListAdapter$2(this, readingListItem));

        // INVISIBLE rather than GONE keeps the marker's space, so read and unread titles stay
        // aligned. An access count of 0 means unread.
        holder.mMarker.setVisibility(readingListItem.mAccessCount == 0 ? View.VISIBLE : View.INVISIBLE);

        title.setText(readingListItem.mTitle);
        title.setTextColor(
                readingListItem.mAccessCount == 0
                        ? this.mPresenter.mActivity.getColor(R.color.startpage_reading_view_title_unvisited)
                        : this.mPresenter.mActivity.getColor(R.color.startpage_reading_view_title_visited));

        String domain = targetURL;
        try {
            domain = new URI(targetURL).getHost();
        } catch (URISyntaxException ex) {
            // Keep the full URL when it cannot be parsed.
        }
        // The flags show weekday, date and year. The two values fill the description string in the
        // order domain, then date.
        String date = DateUtils.formatDateTime(this.mPresenter.mActivity, readingListItem.mCreationTimeMs,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
        Object[] descFormatArgs = new Object[]{domain, date};
        holder.mDesc.setText(
                holder.itemView.getContext().getString(R.string.reading_list_item_description,
                        descFormatArgs));

        holder.mRemoveButton.setOnClickListener(new ReadingListPresenter$ReadingListAdapter$3(this, readingListItem));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.start_page_readinglist_item, parent, false);
        return new ReadingListPresenter$ReadingListAdapter$ViewHolder(v, this.mPresenter.mLargeIconWrapper);
    }
}
