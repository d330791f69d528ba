package com.amazon.components.collections.detail;

import android.view.View;
import android.widget.PopupMenu;

import com.amazon.components.collections.model.CollectablePage;

import gen.base_module.R;

/**
 * Click handler for a card's menu button. It keeps the adapter, page and holder from the bind that
 * created it.
 */
public final /* synthetic */ class CollectablePageViewAdapter$$ExternalSyntheticLambda7
    implements View.OnClickListener {
  public final /* synthetic */ CollectablePageViewAdapter f$0;
  public final /* synthetic */ CollectablePage f$1;
  public final /* synthetic */ CollectablePageViewHolder f$2;

  public /* synthetic */ CollectablePageViewAdapter$$ExternalSyntheticLambda7(
      CollectablePageViewAdapter collectionsAdapter,
      CollectablePage collectablePage,
      CollectablePageViewHolder collectablePageViewHolder) {
    this.f$0 = collectionsAdapter;
    this.f$1 = collectablePage;
    this.f$2 = collectablePageViewHolder;
  }

  @Override
  public final void onClick(View view) {
    CollectablePageViewAdapter collectionsAdapter = this.f$0;
    CollectablePage collectablePage = this.f$1;
    CollectablePageViewHolder holder = this.f$2;
    final View anchor = holder.mMenuOption;
    // A new popup anchored to the menu button is built on every click.
    PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
    popup.inflate(R.menu.collectable_page_menu);
    Integer tabId = collectablePage.mTabId;
    final var itemContext = anchor.getContext();
    // Open in new tab and close pinned tab are never offered from this menu.
    popup.getMenu().findItem(R.id.collections_open_in_new_tab).setVisible(false);
    // Both ids must exist in collectable_page_menu, because the result of findItem is used without
    // a null check.
    popup.getMenu().findItem(R.id.close_pinned_tab).setVisible(false);

    // Selections go to a handler that keeps the anchor's context for the feedback toast.
    popup.setOnMenuItemClickListener(
        new CollectablePageViewAdapter$$ExternalSyntheticLambda8(
            collectionsAdapter, collectablePage, itemContext));
    popup.show();
  }
}
