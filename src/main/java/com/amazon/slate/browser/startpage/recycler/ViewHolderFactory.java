package com.amazon.slate.browser.startpage.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.utils.DCheckWrapper;

public class ViewHolderFactory {
    public final DCheckWrapper mDCheck;
    /**
     * Keyed by view type. A later registration for the same type replaces the earlier one.
     */
    public final SparseArray mViewTypeDescriptors;

    public ViewHolderFactory() {
        this(new DCheckWrapper());
    }

    public ViewHolderFactory(DCheckWrapper dCheck) {
        mDCheck = dCheck;
        mViewTypeDescriptors = new SparseArray<>();
    }

    /**
     * Performs view inflation given the parent and corresponding view type from the data model.
     *
     * @param parent   The parent of the ViewHolder to be created (the ViewHolder will not be attached to it at this
     *                 point, because the caller is responsible for that).
     * @param viewType The view type for the ViewHolder to be created.
     *
     * @return A freshly created ViewHolder that is ready to be used. If no item registered for the given view type,
     *         returns null after logging an exception.
     */
    public RecyclablePresenter$ViewHolder createFor(ViewGroup parent, int viewType) {
        ViewHolderFactory$ViewTypeDescriptor descriptor =
                (ViewHolderFactory$ViewTypeDescriptor) mViewTypeDescriptors.get(viewType);
        if (descriptor == null) {
            // The caller must handle a null holder for an unregistered type.
            DCheck.logException();
            return null;
        } else {
            // The view type doubles as the layout resource id. attachToRoot is false because the
            // RecyclerView attaches the holder itself.
            return descriptor.getHolderBuilder().build(getInflater(parent.getContext())
                    .inflate(viewType, parent, false));
        }
    }

    /**
     * @param context The context to be used for the inflation of the view.
     *
     * @return {@link LayoutInflater} - The {@link LayoutInflater} used for this ViewHolderFactory.
     */
    public LayoutInflater getInflater(Context context) {
        // Subclasses can override this to supply another inflater, since createFor inflates
        // through it.
        return LayoutInflater.from(context);
    }

    /**
     * @param viewType The view type to obtain the descriptor for.
     *
     * @return {@code true} if the view corresponding the given view type should take up the entire width of its parent,
     *         {@code false} - otherwise. Defaults to {@code true} if the view type is not registered.
     */
    public boolean isFullWidthItemType(int viewType) {
        ViewHolderFactory$ViewTypeDescriptor descriptor =
                (ViewHolderFactory$ViewTypeDescriptor) mViewTypeDescriptors.get(viewType);
        if (descriptor == null) {
            // Unregistered types are logged and treated as full width.
            DCheck.logException();
            return true;
        } else {
            return descriptor.isFullWidth();
        }
    }

    /**
     * Registers a descriptor for a client to determine how to handle a given view type.
     *
     * @param descriptor The descriptor to use when a given view type is encountered. This overrides any previous
     *                   descriptor for the same view type.
     */
    public void registerViewTypeDescriptor(ViewHolderFactory$ViewTypeDescriptor descriptor) {
        // Keyed by the descriptor's own view type. The descriptor must be non-null.
        mViewTypeDescriptors.put(descriptor.getViewType(), descriptor);
    }
}
