/*
 * Shows the overflow popup menu for one page card when the card's menu button is clicked, anchored
 * to the holder's menu view. The adapter, page and holder passed in at bind time are kept in
 * fields. The chosen menu item is then handled by the item-click listener built here with the same
 * adapter and page.
 */
package com.amazon.components.collections.detail;

import android.view.View;
import android.widget.PopupMenu;

import com.amazon.components.collections.model.CollectablePage;

import gen.base_module.R;

public final /* synthetic */ class CollectablePageViewAdapter$PageMenuClickListener
    implements View.OnClickListener {
  public final /* synthetic */ CollectablePageViewAdapter collectionsAdapter;
  public final /* synthetic */ CollectablePage collectablePage;
  public final /* synthetic */ CollectablePageViewHolder collectablePageViewHolder;

  public /* synthetic */ CollectablePageViewAdapter$PageMenuClickListener(
      CollectablePageViewAdapter collectionsAdapter,
      CollectablePage collectablePage,
      CollectablePageViewHolder collectablePageViewHolder) {
    this.collectionsAdapter = collectionsAdapter;
    this.collectablePage = collectablePage;
    this.collectablePageViewHolder = collectablePageViewHolder;
  }

  @Override
  public final void onClick(View view) {
    CollectablePageViewAdapter collectionsAdapter = this.collectionsAdapter;
    CollectablePage collectablePage = this.collectablePage;
    CollectablePageViewHolder holder = this.collectablePageViewHolder;
    final View anchor = holder.mMenuOption;
    // The popup is anchored to the menu view, so it opens next to the card's menu button rather
    // than at a fixed screen position.
    PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
    popup.inflate(R.menu.collectable_page_menu);
    Integer tabId = collectablePage.mTabId;
    final var itemContext = anchor.getContext();
    // Open in new tab and close pinned tab are never offered from this menu.
    popup.getMenu().findItem(R.id.collections_open_in_new_tab).setVisible(false);
    popup.getMenu().findItem(R.id.close_pinned_tab).setVisible(false);

    // The anchor's context is passed on, and the item listener uses it only for the feedback
    // toast.
    popup.setOnMenuItemClickListener(
        new CollectablePageViewAdapter$PageMenuItemClickListener(
            collectionsAdapter, collectablePage, itemContext));
    popup.show();
  }
}
