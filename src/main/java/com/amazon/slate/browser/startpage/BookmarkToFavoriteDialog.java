/*
 * Builds a dialog that lists every bookmark outside the pinned folder and lets the user tick some
 * to move into that folder. onCreateDialog flattens the bookmark tree from the default folder with
 * getAllMoveableBookmarks, hands the list to Adapter, and wires the cancel and move buttons.
 * Adapter sorts the rows by host and keeps one checked flag per row in a parallel list, which the
 * move button reads back when it collects the ids. Rows ask LargeIconBridge for favicons
 * asynchronously, and ViewHolder draws either the returned bitmap or a generated fallback icon.
 */
package com.amazon.slate.browser.startpage;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.BookmarkModel;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.mostvisited.PinnedSitesProvider;

import gen.base_module.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.chromium.chrome.browser.favicon.LargeIconBridge;

/** Dialog for the user to select bookmarks to move to the start page. */
public class BookmarkToFavoriteDialog extends DialogFragment {
    /**
     * Used both to read the bookmark tree and to move the selected ids into the pinned folder.
     */
    public final BookmarkModel mBookmarkModel = new ChromiumBookmarkModelAdapter();

    // Wrapper for getting favicon from LargeIconBridge.
    public LargeIconWrapper mLargeIconWrapper;

    /**
     * Kept so the button listeners can dismiss the dialog they belong to.
     */
    public Dialog mDialog;

    /**
     * Get bookmarks under the passed in folder. Bookmarks under subfolders are included, the
     * pinned folder and its contents are skipped.
     * @param parent Parent Bookmark ID.
     * @return List of Bookmarks in the passed in folder and its subfolders.
     */
    public List<BookmarkItem> getAllMoveableBookmarks(BookmarkId parent) {
        // Folders are walked depth first and flattened, so a folder holding bookmark x and a
        // subfolder with bookmark y yields [x, y]; folders themselves never appear in the result.
        List<BookmarkItem> childrenBookmarks = mBookmarkModel.getBookmarksForFolder(parent);
        List<BookmarkItem> result = new ArrayList<>();
        for (BookmarkItem item : childrenBookmarks) {
            // The pinned folder is tested before the folder check, so its contents are never
            // walked and bookmarks already pinned are not offered again.
            if (PinnedSitesProvider.getPinnedFolder().equals(item.mId)) {
                continue;
            }
            if (item.mIsFolder) {
                result.addAll(getAllMoveableBookmarks(item.mId));
            } else {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The tree must be loaded before the list is built, or the walk below would see no
        // bookmarks.
        DCheck.isTrue(mBookmarkModel.isLoaded());

        mDialog = new Dialog(getActivity(), R.style.Theme_Chromium_AlertDialog);
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.bookmark_to_favorite, null);
        mDialog.setContentView(root);
        final RecyclerView bookmarkList = (RecyclerView) root.findViewById(R.id.bookmark_list);
        bookmarkList.setLayoutManager(new LinearLayoutManager(getActivity()));

        final List<BookmarkItem> bookmarks = getAllMoveableBookmarks(mBookmarkModel
                .getDefaultFolderId());
        // The adapter sorts this list in place, so from here on its order is the row order.
        bookmarkList.setAdapter(new Adapter(bookmarks));

        // Handle onClick
        ((Button) root.findViewById(R.id.cancel_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SlateNativeStartPage.emitMetricCount(1, "CancelMoveToFavorites");
                        mDialog.dismiss();
                    }
                });

        ((Button) root.findViewById(R.id.move_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Adapter adapter = (Adapter) bookmarkList.getAdapter();
                        List<BookmarkItem> selectedBookmarks = new ArrayList<>();
                        // Index i lines up in both lists because the adapter built the flags with
                        // one entry per item; the header and footer rows are not in mItems.
                        for (int i = 0; i < adapter.mItems.size(); i++) {
                            if (adapter.mCheckedItems.get(i)) {
                                selectedBookmarks.add(adapter.mItems.get(i));
                            }
                        }
                        List<BookmarkId> ids = new ArrayList<>();
                        for (BookmarkItem item : selectedBookmarks) {
                            ids.add(item.mId);
                        }
                        // All selected ids move in one call; with nothing ticked the list is
                        // empty.
                        mBookmarkModel.moveBookmarks(ids, PinnedSitesProvider.getPinnedFolder());
                        // The count is the number of bookmarks moved and may be zero.
                        SlateNativeStartPage.emitMetricCount(selectedBookmarks.size(),
                                "MoveToFavorites");
                        mDialog.dismiss();
                    }
                });

        // Emitted each time the dialog is built, not when the user acts on it.
        SlateNativeStartPage.emitMetricCount(1, "ShowFavoritesTutorial");
        return mDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Counts every dismissal, whichever button or gesture caused it.
        SlateNativeStartPage.emitMetricCount(1, "FavoritesTutorialDialogDismissed");
    }

    /** Lists the bookmarks sorted by host, with a header and a footer row. */
    public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Row i of the list is mItems.get(i - 1), because row 0 is the header.
         */
        public List<BookmarkItem> mItems;
        /**
         * Holds one flag per entry of mItems at the same index, all false at start.
         */
        public List<Boolean> mCheckedItems;

        public Adapter(List<BookmarkItem> items) {
            mItems = items;
            mCheckedItems = new ArrayList<>(mItems.size());
            for (BookmarkItem item : mItems) {
                mCheckedItems.add(false);
            }
            Collections.sort(mItems, (o1, o2) -> hostKey(o1.mUrl).compareTo(hostKey(o2.mUrl)));
        }

        private String hostKey(String url) {
            try {
                return new URL(url).getHost().replaceFirst("^www.", "");
            } catch (MalformedURLException e) {
                // Unparseable URLs sort as an empty host.
                return "";
            }
        }

        @Override
        public int getItemCount() {
            // 2 extra item for dummy header and footer
            return mItems.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // With three items the positions are 0 to 4: 0 is the header (type 0), 1 to 3 are
            // bookmarks (type 1) and 4 is the footer (type 2).
            if (position == 0) {
                return 0;
            } else if (position <= mItems.size()) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            // Header and footer holders are plain anonymous holders with nothing to bind.
            if (!(holder instanceof ViewHolder)) {
                return;
            }
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Shifts past the header row, so position 1 maps to item 0.
            final int position = pos - 1;
            BookmarkItem item = mItems.get(position);
            viewHolder.mTitle.setText(item.mTitle);
            // A bookmark with an empty title shows its URL instead.
            if (TextUtils.isEmpty(viewHolder.mTitle.getText())) {
                viewHolder.mTitle.setText(item.mUrl);
            }

            try {
                viewHolder.mDomain.setText((new URL(item.mUrl)).getHost());
            } catch (MalformedURLException e) {
                viewHolder.mDomain.setText(item.mUrl);
            }
            // Stored on the holder so the icon callback can tell whether the row has since been
            // rebound to another bookmark.
            viewHolder.mUrl = item.mUrl;
            DCheck.isTrue(position < mCheckedItems.size());
            viewHolder.mCheckbox.setChecked(mCheckedItems.get(position));
            updateBackground(viewHolder.itemView, viewHolder.mCheckbox.isChecked());

            String url = item.mUrl;
            // Capture the icon asynchronously.
            viewHolder.mIcon.setImageDrawable(null);
            if (mLargeIconWrapper == null) {
                mLargeIconWrapper = new LargeIconWrapper(getActivity());
            }
            org.chromium.components.favicon.LargeIconBridge largeIconBridge =
                    mLargeIconWrapper.mLargeIconBridge;
            if (largeIconBridge != null) {
                LargeIconBridge.LargeIconCallback callback =
                        (icon, fallbackColor, isFallbackColorDefault, iconType) -> {
                            // Drops the result if the holder now shows a different URL, which
                            // happens when the row is recycled before the icon arrives.
                            if (TextUtils.equals(url, viewHolder.mUrl)) {
                                viewHolder.onLargeIconAvailable(
                                        icon, fallbackColor, isFallbackColorDefault, iconType);
                            }
                        };
                largeIconBridge.getLargeIconForStringUrl(url, mLargeIconWrapper.mMinIconSize, callback);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures this bind's position, so the flag it sets belongs to
                    // the bookmark bound here.
                    DCheck.isTrue(position < mCheckedItems.size());
                    viewHolder.mCheckbox.setChecked(!viewHolder.mCheckbox.isChecked());
                    // The flag list, not the checkbox, is what the move button reads, so both must
                    // change together.
                    mCheckedItems.set(position, viewHolder.mCheckbox.isChecked());
                    updateBackground(viewHolder.itemView, viewHolder.mCheckbox.isChecked());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 inflates the header, type 1 a bookmark row and any other type the footer,
            // matching getItemViewType.
            if (viewType == 0) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.bookmark_to_favorite_item_header, parent, false)) {};
            } else if (viewType == 1) {
                return new ViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.bookmark_to_favorite_item, parent, false));
            } else {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.bookmark_to_favorite_item_dummy, parent, false)
                ) {};
            }
        }

        public void updateBackground(View itemView, boolean checked) {
            itemView.setBackgroundColor(checked ? getActivity().getResources()  // Checked
                    .getColor(R.color.startpage_selected_item_background_color)
                    : getActivity().getResources().getColor(R.color.startpage_pageview));
        }
    }

    /** Row showing one bookmark with its icon and a checkbox. */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements LargeIconBridge.LargeIconCallback {
        public TextView mTitle;
        public TextView mDomain;
        public CheckBox mCheckbox;
        public ImageView mIcon;
        public String mUrl;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mDomain = itemView.findViewById(R.id.domain);
            mIcon = itemView.findViewById(R.id.icon);
            mCheckbox = itemView.findViewById(R.id.checkbox);
        }

        @Override
        public void onLargeIconAvailable(Bitmap icon, int fallbackColor,
                boolean isFallbackColorDefault, int iconType) {
            // With no bitmap, a letter-style icon is generated for the URL on the bridge's
            // fallback colour; the shared generator's paint is recoloured right before each
            // generation, so the colour always matches this row.
            if (icon == null) {
                // Add background to favicon
                mLargeIconWrapper.mIconGenerator.mBackgroundPaint.setColor(fallbackColor);
                mIcon.setImageDrawable(new BitmapDrawable(itemView.getContext().getResources(),
                        mLargeIconWrapper.mIconGenerator.generateIconForUrl(mUrl, false)));
            } else {
                // Set the icon bitmap
                RoundedBitmapDrawable roundedIcon = RoundedBitmapDrawableFactory.create(
                        itemView.getContext().getResources(),
                        Bitmap.createScaledBitmap(icon, mLargeIconWrapper.mDisplayedIconSize,
                                mLargeIconWrapper.mDisplayedIconSize, false));
                // The bitmap is first scaled to a square of the displayed size, then its corners
                // are rounded.
                roundedIcon.setCornerRadius(mLargeIconWrapper.mCornerRadius);
                mIcon.setImageDrawable(roundedIcon);
            }
        }
    }
}
