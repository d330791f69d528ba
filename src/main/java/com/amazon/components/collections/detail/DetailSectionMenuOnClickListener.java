/*
 * Handles a section's overflow button. A click opens a popup menu at the button's end edge, and
 * choosing rename or delete opens the matching dialog through the presenter's DialogFactory and
 * records a count histogram. The dialog callback receives the section captured at bind time and
 * the presenter, so the dialog's result applies to that section. With a null presenter the menu
 * still shows, but selections do nothing.
 */
package com.amazon.components.collections.detail;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.amazon.components.collections.model.DetailSection;
import com.amazon.components.collections.utils.DialogFactory;
import com.amazon.slate.collections.SlateCollectionsDetailPresenter;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;

public final class DetailSectionMenuOnClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public final DetailSection mDetailSection;
    public final SlateCollectionsDetailPresenter mDetailItemClickListener;

    public DetailSectionMenuOnClickListener(DetailSection detailSection,
            SlateCollectionsDetailPresenter detailItemClickListener) {
        mDetailSection = detailSection;
        mDetailItemClickListener = detailItemClickListener;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Fails at once with an explicit NullPointerException instead of passing a null context to
        // PopupMenu.
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        // Gravity.END aligns the popup with the end edge of the tapped button.
        PopupMenu popupMenu = new PopupMenu(context, v, Gravity.END);
        popupMenu.inflate(R.menu.detail_section_menu);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        SlateCollectionsDetailPresenter collectionsDetailPresenter =
                this.mDetailItemClickListener;
        if (collectionsDetailPresenter != null) {
            DetailSection detailSection = this.mDetailSection;
            String detailSectionName = detailSection.mTitle;

            DialogFactory dialogFactory = collectionsDetailPresenter.mDialogFactory;
            int itemId = menuItem.getItemId();
            if (itemId == R.id.rename_section_menu_item) {
                dialogFactory.showRenameCollection(false, detailSectionName,
                        new CollectionsDetailPresenter$DetailSectionDialogCallback(
                                detailSection, collectionsDetailPresenter));
                // Records one sample per click, after the dialog has been requested.
                RecordHistogram.recordCount1000Histogram(1,
                        "Collections.DetailViewSection.RenameSectionMenuItem.Clicked");
            } else if (itemId == R.id.delete_section_menu_item) {
                dialogFactory.showDeleteCollection(false, detailSectionName,
                        new CollectionsDetailPresenter$DetailSectionDialogCallback(
                                detailSection, collectionsDetailPresenter));
                RecordHistogram.recordCount1000Histogram(1,
                        "Collections.DetailViewSection.DeleteSectionMenuItem.Clicked");
            }
        }
        // Returns true for every item, including unrecognized ones and the null-presenter case, so
        // the click counts as consumed.
        return true;
    }
}
