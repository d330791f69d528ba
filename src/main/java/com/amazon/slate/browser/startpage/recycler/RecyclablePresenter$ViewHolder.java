package com.amazon.slate.browser.startpage.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base view holder for the items shown by a {@link RecyclablePresenter}.
 */
public abstract class RecyclablePresenter$ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Base holder for one item view. The hooks below do nothing by default, so subclasses override
     * only what they need, such as releasing data in cleanUp.
     */
    public RecyclablePresenter$ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * This method should clear out any data-specific aspects of the view holder. For instance, if a
     * ViewHolder is holding an image and the image is no longer relevant or can be replaced, clearing out that
     * image to preserve memory.
     * <p/>
     * Strictly speaking this is optional functionality.
     */
    public void cleanUp() {}

    /**
     * Called when the view of this ViewHolder has been attached to a window.
     * <p/>
     * Strictly speaking this is optional functionality.
     *
     * @see #cleanUp()
     */
    public void onViewAttachedToWindow() {}

    /**
     * Called when the view of this ViewHolder has been detached from its window.
     *
     * @see #cleanUp()
     * @see #onViewAttachedToWindow()
     */
    public void onViewDetachedFromWindow() {}
}
