package com.amazon.cloud9.widget;

import android.view.View;

import com.amazon.cloud9.R;

/**
 * {@link ContextMenuListener} that listens for one context menu type.
 */
public abstract class SingleContextMenuListener implements ContextMenuListener
{

  /**
   * Determines if a root view is of the same context menu type as this handler.
   */
  protected boolean supportsContextMenuType(final View rootView,
                                            final ContextMenuType supportedType)
  {
    // The tag must be a ContextMenuType or absent. Any other tag value makes this cast throw.
    final ContextMenuType contextMenuType = (ContextMenuType) rootView.getTag(R.id
        .context_menu_type);
    // An untagged view never matches, even when supportedType is null.
    return contextMenuType != null && contextMenuType == supportedType;
  }

  /**
   * Determines if this listener should be used to create the context menu for the given
   * root view.
   * @return true if this listener should be used; false otherwise.
   */
  public abstract boolean handlesContextMenu(final View rootView);
}
