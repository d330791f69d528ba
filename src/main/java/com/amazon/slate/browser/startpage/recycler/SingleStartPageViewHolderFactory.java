/*
 * Creates start page view holders from descriptors keyed by view type, kept in this class's own
 * sparse array. Unlike the base factory, an unregistered view type falls back to a new
 * GridSection$EmptyTypeDescriptor instead of logging, so createFor and isFullWidthItemType answer
 * with that descriptor.
 */
package com.amazon.slate.browser.startpage.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.amazon.slate.browser.startpage.news.GridSection$EmptyTypeDescriptor;
import com.amazon.slate.utils.DCheckWrapper;

public final class SingleStartPageViewHolderFactory extends ViewHolderFactory {
    public final SparseArray mViewTypeDescriptors = new SparseArray<>();

    public SingleStartPageViewHolderFactory() {
        super(new DCheckWrapper());
    }

    @Override
    public RecyclablePresenter$ViewHolder createFor(ViewGroup parent, int viewType) {
        ViewHolderFactory$ViewTypeDescriptor descriptor =
                (ViewHolderFactory$ViewTypeDescriptor) mViewTypeDescriptors.get(viewType);
        // Unregistered view types fall back to the empty grid section descriptor.
        if (descriptor == null) {
            descriptor = new GridSection$EmptyTypeDescriptor();
        }
        // The view type doubles as the layout resource inflated, without attaching to parent; the
        // chosen descriptor's builder then wraps the view.
        return descriptor.getHolderBuilder()
                .build(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public LayoutInflater getInflater(Context context) {
        return LayoutInflater.from(context);
    }

    @Override
    public boolean isFullWidthItemType(int viewType) {
        ViewHolderFactory$ViewTypeDescriptor descriptor =
                (ViewHolderFactory$ViewTypeDescriptor) mViewTypeDescriptors.get(viewType);
        if (descriptor == null) {
            descriptor = new GridSection$EmptyTypeDescriptor();
        }
        // For unregistered types this is whatever the empty descriptor reports.
        return descriptor.isFullWidth();
    }

    @Override
    public void registerViewTypeDescriptor(ViewHolderFactory$ViewTypeDescriptor descriptor) {
        // A later descriptor with the same view type replaces the earlier one.
        mViewTypeDescriptors.put(descriptor.getViewType(), descriptor);
    }
}
