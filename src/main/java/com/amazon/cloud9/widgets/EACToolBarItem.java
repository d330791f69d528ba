/*
 * Wraps an amazon.widget tool bar item behind the ToolBarItem interface, either creating one from
 * layout attributes or adopting an existing one.
 */
package com.amazon.cloud9.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An EAC wrapper for {@link ToolBarItem}.
 */
public class EACToolBarItem implements ToolBarItem
{

    private final amazon.widget.ToolBarItem item;

    public EACToolBarItem(Context context, AttributeSet attrs)
    {
      item = new amazon.widget.ToolBarItem(context, attrs);
    }

    EACToolBarItem(amazon.widget.ToolBarItem item)
    {
      this.item = item;
    }

    @Override
    public View asView()
    {
        return item;
    }

    @Override
    public void setText(int resId)
    {
      // Resolves the resource id through the item's own context and passes the resulting string,
      // not the id.
      item.setText(item.getContext().getString(resId));
    }

}
