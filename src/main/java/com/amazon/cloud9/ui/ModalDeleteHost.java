package com.amazon.cloud9.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.cloud9.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A component that manages bulk deletion of items in a shelf, up to and including
 * displaying a modal header while the user is making a selection.
 * <p>
 * This component works by displaying a context bar component when the user invokes
 * a delete mode by tapping the remove-item button for any item in the shelf. While in
 * delete mode, remove-item buttons are styled to indicate their selection (or lack
 * thereof). Users can unselect all items, clearing the selection and exiting delete mode.
 * <p>
 * This component needs to be associated with a {@link ModalDeleteClient}, which is
 * notified of selection events or user-invoked selection operations. It is the client's
 * responsibility to perform those operations. Once such an operation has been invoked,
 * the selection is cleared automatically.
 * <p>
 * Client-associated views are tagged with the following attributes
 * by {@link #prepareRemovableItem}.
 * <ul>
 *     <li><code>R.id.modal_delete_remove_item_cache</code></li>
 *     <li><code>R.id.modal_delete_item_id</code></li>
 * </ul>
 */
public class ModalDeleteHost extends LinearLayout {
    /**
     * Default client so callbacks never need a null check; removeModalDeleteClient puts it back
     * instead of storing null.
     */
    private static final ModalDeleteClient NULL_MODAL_DELETE_CLIENT = new ModalDeleteClient() {
        @Override
        public void onDelete(Set<String> asins) {
            // no-op
        }

        @Override
        public void onClear() {
            // no-op
        }

        @Override
        public void onRemovalModeChange(boolean isRemovalMode) {
            // no-op
        }
    };

    /**
     * A client object that's notified whenever a user invokes modal deletion operations.
     */
    public interface ModalDeleteClient {
        void onDelete(Set<String> asins);
        void onClear();
        void onRemovalModeChange(boolean isRemovalMode);
    }

    private View contextBar;
    private ModalDeleteClient modalDeleteClient = NULL_MODAL_DELETE_CLIENT;
    private Set<String> itemsToRemove;
    private String removeItemContentDescription;
    private String removeItemSelectedContentDescription;
    private String removeItemUnselectedContentDescription;

    private boolean isRemovalMode = false;

    public ModalDeleteHost(Context context) {
        super(context);
        init();
    }

    public ModalDeleteHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ModalDeleteHost(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        itemsToRemove = new HashSet<String>();
        removeItemContentDescription = getResources().getString(R.string.remove_item);
        removeItemSelectedContentDescription = getResources().getString(R.string.remove_item_selected);
        removeItemUnselectedContentDescription = getResources().getString(R.string.remove_item_unselected);
    }

    @Override
    public void onFinishInflate() {
        // Inflated without attaching so it can be added once, here, after the children inflated
        // from XML.
        contextBar = LayoutInflater.from(getContext()).inflate(R.layout.modal_delete_context_bar, this, false);
        addView(contextBar);

        contextBar.findViewById(R.id.delete_marked_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The client gets a copy because the live selection is cleared right after this
                // call returns.
                modalDeleteClient.onDelete(new HashSet<String>(itemsToRemove));
                itemsToRemove.clear();
                setRemovalMode(false);
            }
        });
        contextBar.findViewById(R.id.clear_selection_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The client hears about the clear before the selection is emptied and removal
                // mode ends.
                modalDeleteClient.onClear();
                clearSelectedItems();
            }
        });

        super.onFinishInflate();
    }

    /**
     * Null is rejected; call removeModalDeleteClient to detach a client.
     */
    public void setModalDeleteClient(ModalDeleteClient modalDeleteClient) {
        if (modalDeleteClient == null) {
            throw new NullPointerException("Parameter modalDeleteClient is null");
        }
        this.modalDeleteClient = modalDeleteClient;
    }

    public void removeModalDeleteClient() {
        modalDeleteClient = NULL_MODAL_DELETE_CLIENT;
    }

    /**
     * Tags the row with its id and caches its remove button so later lookups skip findViewById. It
     * can be called again for a recycled row; the tags, listener and style are refreshed each
     * time. A row without R.id.remove_item only gets the id tag and is left unstyled.
     */
    public void prepareRemovableItem(String asin, View listItemView) {
        listItemView.setTag(R.id.modal_delete_item_id, asin);
        ImageView removeButton = (ImageView) listItemView.getTag(R.id.modal_delete_remove_item_cache);
        if (removeButton == null) {
            removeButton = (ImageView) listItemView.findViewById(R.id.remove_item);
        }
        if (removeButton != null) {
            listItemView.setTag(R.id.modal_delete_remove_item_cache, removeButton);
            removeButton.setOnClickListener(removeItemListener);

            // The click listener finds the row through this tag, and the id through the row's tag.
            removeButton.setTag(R.id.modal_delete_remove_item_parent, listItemView);
            styleRemovableItem(asin, listItemView);
        }
    }

    public void clearSelectedItems() {
        itemsToRemove.clear();
        setRemovalMode(false);
    }

    private final OnClickListener removeItemListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Depends on the tags set by prepareRemovableItem; the parent tag must be a ViewGroup.
            ViewGroup listItem = (ViewGroup) view.getTag(R.id.modal_delete_remove_item_parent);
            String asin = (String) listItem.getTag(R.id.modal_delete_item_id);
            if (!isRemovalMode) {
                // This case is when the remove icon is clicked on and isRemovalMode is false,
                // so this is the class's cue to enter removal mode. In other words, this is
                // the beginning of "selecting" items to be deleted
                // (i.e. clicking on an empty item remove icon)
                itemsToRemove.add(asin);
                // The item is added before the mode flips, so the client is told of removal mode
                // with one item already selected.
                setRemovalMode(true);
            } else {
                // This case is when the user has already entered removal mode and
                // is further selecting or de-selecting items to delete
                // (i.e. clicking on the item remove icon after entering removal mode)
                if (itemsToRemove.contains(asin)) {
                    itemsToRemove.remove(asin);
                } else {
                    itemsToRemove.add(asin);
                }

                // Deselecting the last item leaves removal mode, so removal mode never holds an
                // empty selection.
                if (itemsToRemove.size() == 0) {
                    // if nothing is selected, then we end removal mode immediately
                    setRemovalMode(false);
                }
            }

            // Only the tapped row is restyled here; other rows take the current mode's style when
            // next passed to prepareRemovableItem.
            styleRemovableItem(asin, listItem);
        }
    };

    /**
     * Requires the cached remove button tag. Selected rows in removal mode show their content at
     * half opacity; every other case restores full opacity.
     */
    private void styleRemovableItem(final String asin, View listItemView) {
        ImageView removeButton = (ImageView) listItemView.getTag(R.id.modal_delete_remove_item_cache);
        if (isRemovalMode) {
            if (itemsToRemove.contains(asin)) {
                removeButton.setImageResource(R.drawable.remove_item_selected);
                removeButton.setContentDescription(removeItemSelectedContentDescription);
                listItemView.findViewById(R.id.list_item_content).setAlpha(0.5f);
            } else {
                removeButton.setImageResource(R.drawable.remove_item_unselected);
                removeButton.setContentDescription(removeItemUnselectedContentDescription);
                listItemView.findViewById(R.id.list_item_content).setAlpha(1f);
            }
        } else {
            removeButton.setImageResource(R.drawable.remove_item);
            removeButton.setContentDescription(removeItemContentDescription);
            listItemView.findViewById(R.id.list_item_content).setAlpha(1f);
        }
    }

    /**
     * The context bar is visible exactly while in removal mode. The client is notified on every
     * call, even when the mode does not change.
     */
    private void setRemovalMode(final boolean isRemovalMode) {
        this.isRemovalMode = isRemovalMode;

        if (this.isRemovalMode) {
            contextBar.setVisibility(View.VISIBLE);
        } else {
            contextBar.setVisibility(View.GONE);
        }
        modalDeleteClient.onRemovalModeChange(this.isRemovalMode);
    }
}
