package com.amazon.cloud9.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.cloud9.R;
import com.amazon.cloud9.ui.Views;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * The host view for the modal delete list mode. This class is designed to be used in
 * conjunction with a BaseAdapter as the adapter for a ListView. The list view's
 * adapter must be set as the modal delete client, see
 * {@link ModalDeleteHost#setModalDeleteClient(ModalDeleteClient)}.
 * <p>
 * This host view handles the enabling and disabling of the displaying of the list
 * item's remove signifiers and the layout of the host view which includes a context
 * bar that contains 'Delete' and 'Clear Selection' buttons. It is also responsible
 * for styling removable items. The method {@link #prepareRemovableItem(String, View)}
 * is provided for the client.
 */
public class ModalDeleteHost extends LinearLayout {

    /**
     * The modal delete client allowing delete or styling change events.
     */
    public interface ModalDeleteClient {
        /**
         * The user has chosen to delete the collection of removable item ids.
         */
        void onDelete(Set<String> id);
        /**
         * Called when clear is selected. If onClear is selected there is no
         * callback to onDelete. This is provided for the client to reset
         * state; such as repainting the removable item ids.
         */
        void onClear();
        /**
         * Called on removal mode change. This is useful for notifying
         * an adapter so it can restyle selected removable item ids.
         */
        void onRemovalModeChange(boolean gettingRemovable);
    }

    /**
     * An abstract AbstractAdapterModalDeleteClient that removes the need for the
     * client adapter to implement on clear.
     */
    public static abstract class AbstractAdapterModalDeleteClient implements ModalDeleteClient {
        private final BaseAdapter adapter;

        public AbstractAdapterModalDeleteClient(BaseAdapter aAdapter) {
            adapter = aAdapter;
        }

        @Override
        public void onClear() {
        }

        @Override
        public void onRemovalModeChange(boolean gettingRemovable) {
            // Rebinding rows lets prepareRemovableItem restyle each row for the new mode.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A no-op client, so callbacks never need null checks.
     */
    private static final ModalDeleteClient NULL_MODAL_DELETE_CLIENT = new ModalDeleteClient() {
        public void onDelete(Set<String> id) {}
        public void onClear() {}
        public void onRemovalModeChange(boolean removableItemIdsForRemovableItemState) {}
    };

    private ModalDeleteClient modalDeleteClient = NULL_MODAL_DELETE_CLIENT;
    private Set<String> itemsToRemove;
    private boolean isRemovalMode = false;
    private String removeItemContentDescription;
    private String removeItemSelectedContentDescription;
    private String removeItemUnselectedContentDescription;

    private View contextBar;

    public ModalDeleteHost(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ModalDeleteHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ModalDeleteHost(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        itemsToRemove = new HashSet<String>();
        removeItemContentDescription = getResources().getString(R.string.remove_item);
        removeItemSelectedContentDescription = getResources().getString(R.string.remove_item_selected);
        removeItemUnselectedContentDescription = getResources().getString(R.string.remove_item_unselected);
    }

    @Override
    public void onFinishInflate() {
        // Inflate the context bar
        contextBar = LayoutInflater.from(getContext()).inflate(R.layout.modal_delete_context_bar, this, false);
        // The context bar is appended as the last child. addViewBeforeContextBar relies on it
        // staying last.
        addView(contextBar);

        // Delete selection button pressed
        contextBar.findViewById(R.id.delete_marked_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy is passed, because the selection is cleared right after and the client
                // may keep the set.
                modalDeleteClient.onDelete(new HashSet<String>(itemsToRemove));
                // The selection is cleared before leaving removal mode, so rows restyled by
                // onRemovalModeChange show nothing selected.
                itemsToRemove.clear();
                setRemovalMode(false);
            }
        });

        // Clear selection button pressed
        contextBar.findViewById(R.id.clear_selection_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                modalDeleteClient.onClear();
                clearSelectedItems();
            }
        });

        // Ignore touches while the context bar is obscured by another window
        Views.setFilterTouchesWhenObscured(contextBar, true);
        super.onFinishInflate();
    }

    /**
     * Slides the childView above the contextBar.
     * @param childView the view to add.
     */
    public void addViewBeforeContextBar(@CheckForNull View childView) {
        // This inserts just before the last child. For example, with 3 children the new view goes
        // to index 2.
        addView(childView, getChildCount()-1); // Add before the context bar
    }

    /**
     * Sets the ModalDeleteClient to inform of removable item state changes and remove actions.
     * @param aModalDeleteClient the modalDeleteClient to set
     */
    public void setModalDeleteClient(ModalDeleteClient aModalDeleteClient) {
        if (aModalDeleteClient == null) {
            throw new NullPointerException("Parameter modalDeleteClient is null");
        }
        modalDeleteClient = aModalDeleteClient;
    }

    /**
     * Sets the ModalDeleteClient to a null implementation instance discarding any other.
     */
    public void removeModalDeleteClient() {
        modalDeleteClient = NULL_MODAL_DELETE_CLIENT;
    }

    /**
     * Adds click listeners and styles the removable item based on the current removal mode.
     * @param removableItemId the id of the removable item
     * @param listItemView the list item view to set style and listeners
     */
    public void prepareRemovableItem(String removableItemId, View listItemView) {
        // Tag the list item with associative data
        listItemView.setTag(R.id.modal_delete_item_id, removableItemId);
        // Setup the remove item button, using the cached one if present
        ImageView removeItem = (ImageView) listItemView.getTag(R.id.modal_delete_remove_item_cache);
        if (removeItem == null) {
            removeItem = (ImageView) listItemView.findViewById(R.id.remove_item);
        }

        // Rows without a remove_item button get no button listener or styling. styleRemovableItem
        // requires this cache tag to be set.
        if (removeItem != null) {
            listItemView.setTag(R.id.modal_delete_remove_item_cache, removeItem);
            removeItem.setOnClickListener(removeItemListener);
            removeItem.setTag(R.id.modal_delete_remove_item_parent, listItemView);
            styleRemovableItem(removableItemId, listItemView);
        }

        // Setup the list item click listener
        if (isRemovalMode) {
            // In removal mode, a tap on the row toggles it like the button does, so the row is
            // tagged as its own parent.
            listItemView.setTag(R.id.modal_delete_remove_item_parent, listItemView);
            listItemView.setOnClickListener(removeItemListener);
        } else {
            // setOnClickListener marks a view clickable, so setClickable(false) must come after
            // it.
            listItemView.setOnClickListener(null);
            listItemView.setClickable(false);
        }
    }

    /**
     * Returns the RemovableItemId for the associated list item view.
     * @param listItemView the listItemView to query.
     */
    public static String getRemovableItemId(View listItemView) {
        return (String) listItemView.getTag(R.id.modal_delete_item_id);
    }

    /**
     * Styles a removable collection item for remove actions.
     * @param removableItemId the id of the removable item
     * @param listItemView the list item view to set style and listeners
     */
    private void styleRemovableItem(String removableItemId, View listItemView) {
        ImageView removeItem = (ImageView) listItemView.getTag(R.id.modal_delete_remove_item_cache);
        // Rows must contain list_item_content. Selected rows are dimmed to half opacity.
        if (isRemovalMode) {
            if (this.itemsToRemove.contains(removableItemId)) {
                removeItem.setImageResource(R.drawable.remove_item_selected);
                removeItem.setContentDescription(removeItemSelectedContentDescription);
                listItemView.findViewById(R.id.list_item_content).setAlpha(0.5f);
            } else {
                removeItem.setImageResource(R.drawable.remove_item_unselected);
                removeItem.setContentDescription(removeItemUnselectedContentDescription);
                listItemView.findViewById(R.id.list_item_content).setAlpha(1f);
            }
        } else {
            removeItem.setImageResource(R.drawable.remove_item);
            removeItem.setContentDescription(removeItemContentDescription);
            listItemView.findViewById(R.id.list_item_content).setAlpha(1f);
        }
    }

    /**
     * Clears any selected items and leaves removal mode.
     */
    public void clearSelectedItems() {
        this.itemsToRemove.clear();
        setRemovalMode(false);
    }

    /**
     * Handles list item and remove item button clicks.
     */
    private final OnClickListener removeItemListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set in prepareRemovableItem for both the button and the row, and the row
            // must be a ViewGroup.
            ViewGroup parent = (ViewGroup) v.getTag(R.id.modal_delete_remove_item_parent);
            String removableId = ModalDeleteHost.getRemovableItemId(parent);
            // The first tap outside removal mode selects that item and enters the mode.
            if (!isRemovalMode) {
                itemsToRemove.add(removableId);
                setRemovalMode(true);
            } else {
                if (itemsToRemove.contains(removableId)) {
                    itemsToRemove.remove(removableId);
                } else {
                    itemsToRemove.add(removableId);
                }
                // Deselecting the last item leaves removal mode.
                if (itemsToRemove.size() == 0) {
                    setRemovalMode(false);
                }
            }
            // Only the tapped row is restyled here. Other rows depend on the client's
            // onRemovalModeChange.
            if (parent.getTag(R.id.modal_delete_remove_item_cache) != null) {
                styleRemovableItem(removableId, parent);
            }
        }
    };

    /**
     * Shows or hides the context bar depending on the state of removal mode and notifies
     * the modalDeleteClient.
     * @param aIsRemovalMode the isRemovalMode to set
     */
    private void setRemovalMode(boolean aIsRemovalMode) {
        // contextBar is assigned in onFinishInflate, so this must not run before inflation
        // finishes.
        isRemovalMode = aIsRemovalMode;
        if (isRemovalMode) {
            contextBar.setVisibility(View.VISIBLE);
        } else {
            contextBar.setVisibility(View.GONE);
        }
        modalDeleteClient.onRemovalModeChange(isRemovalMode);
    }
}
