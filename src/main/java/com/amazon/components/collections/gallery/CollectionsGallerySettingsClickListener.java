/*
 * Opens the gallery's settings overflow menu on click and handles its two items. One item creates
 * a collection through the presenter's DialogFactory. The other asks for confirmation in an alert
 * dialog whose positive button runs a DeleteAllCollectionsDialogCallback. Each of these choices
 * records a count of one in its own named histogram. The item listener reads the presenter from
 * the gallery when an item is clicked, so a presenter assigned after construction is still used.
 */
package com.amazon.components.collections.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.amazon.components.collections.utils.DialogFactory;
import com.amazon.components.collections.utils.AcceptClickListener;
import com.amazon.slate.collections.SlateCollectionsGalleryPresenter;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;

public final class CollectionsGallerySettingsClickListener implements View.OnClickListener {
    public final CollectionsGallery gallery;

    public CollectionsGallerySettingsClickListener(CollectionsGallery collectionsGallery) {
        gallery = collectionsGallery;
    }

    @Override
    public final void onClick(View view) {
        CollectionsGallery collectionsGallery = gallery;
        PopupMenu popupMenu = collectionsGallery.mSettingsOverflowMenu;
        // The item listener is installed anew on every click, replacing the previous one on the
        // same menu.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                SlateCollectionsGalleryPresenter slateCollectionsGalleryPresenter = collectionsGallery.mCollectionsGalleryPresenter;
                // With no presenter, any item is consumed without a dialog or a histogram.
                if (slateCollectionsGalleryPresenter != null) {
                    DialogFactory dialogFactory = slateCollectionsGalleryPresenter.mDialogFactory;
                    int itemId = menuItem.getItemId();
                    if (itemId == R.id.create_new_collection_menu_item) {
                        dialogFactory.showCreateCollection(true,
                            new CreateCollectionDialogCallback(
                                slateCollectionsGalleryPresenter));
                        RecordHistogram.recordCount1000Histogram(1,
                            "Collections.GalleryViewToolbar.CreateNewCollectionMenuItem.Clicked");
                    } else if (itemId == R.id.delete_all_collections_menu_item) {
                        // The start time is taken when the item is clicked and is passed with the
                        // presenter into the callback.
                        long startTimeNanos = System.nanoTime();
                        DeleteAllCollectionsDialogCallback deleteAllCallback =
                                new DeleteAllCollectionsDialogCallback(
                                    slateCollectionsGalleryPresenter, startTimeNanos);
                        Activity openActivity = (Activity) dialogFactory.mActivity.get();
                        // If no activity is available, no dialog appears, but the histogram below
                        // is still recorded.
                        if (openActivity != null) {
                            LayoutInflater inflator = openActivity.getLayoutInflater();
                            // The layout is inflated without a parent view before it is passed to
                            // createAlertDialog and setSecondaryText.
                            View view = inflator.inflate(R.layout.collection_informational_alert_dialog,
                                null);
                            AlertDialog dialog = DialogFactory.createAlertDialog(openActivity, view,
                                openActivity.getString(R.string.delete_all_collections_headline_text),
                                R.string.delete_all_collections_button);
                            DialogFactory.setSecondaryText(view, R.string.delete_all_collections_secondary_text);
                            // -1 is DialogInterface.BUTTON_POSITIVE, so pressing the delete button
                            // runs the callback through AcceptClickListener.
                            dialog.setButton(-1,
                                openActivity.getString(R.string.delete_all_collections_button), new AcceptClickListener(
                                    deleteAllCallback));
                            dialog.show();
                        }
                        RecordHistogram.recordCount1000Histogram(1,
                            "Collections.GalleryViewToolbar.DeleteAllCollectionsMenuItem.Clicked");
                    }
                }
                // Returning true marks every item click as handled, including unrecognized ids.
                return true;
            }
        });
        popupMenu.show();
    }
}
